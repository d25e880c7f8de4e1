/*
 * Holds its YZBSdk owner and passes a successful string response to handleFeedbackResult. That
 * method's body is empty, and onFailure does nothing.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;

class FeedbackCallback extends MyRequestCallBack<String> {
    final YZBSdk owner;

    FeedbackCallback(YZBSdk yzbSdk) {
        this.owner = yzbSdk;
    }

    @Override
    public void onSuccess(String o) {
        handleFeedbackResult(o);
    }

    public void handleFeedbackResult(String response) {
    }

    @Override
    public void onFailure(String s) {
    }
}
