/*
 * Opens the app's conversation screen for a user id that a web page passes through the JavaScript
 * bridge.
 */
package com.taltevo.android.browser.jssdk;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

public class MessageApi extends ApiWrapper {

    public MessageApi(FeatureProxy navigator) {
        super(navigator);
    }

    @JsInterface(value = RunOnType.UI_THREAD)
    public void msgTo(JsContext context) {
        try {
            JSONObject object = context.getArg();
            // On JSONException the method only returns and never calls success, fail or cancel on
            // the context.
            long userId = object.getLong("id");
            ConversationActivity.actionConversation(getActivity(), 5, userId, false);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}
