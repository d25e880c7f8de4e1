/*
 * Placeholder post view for content the app cannot render: it inflates a fixed layout and forwards
 * taps to the handler's unsupport callback.
 */
package com.taltevo.android.forum.display.unsupport;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;

public class Unsupport extends PostView {

    public Unsupport(Activity activity, PostHandler handler, byte valuesId) {
        super(activity, handler, valuesId);
    }

    @Override
    public View newView() {
        View view = View.inflate(context, R.layout.post_item_unsupport, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when no handler was supplied.
                if (handler == null) {
                    return;
                }
                handler.unsupport();
            }
        });
        return view;
    }

    /**
     * Nothing to bind, since the layout shows no post-specific data.
     */
    @Override
    public void bindView() {

    }
}
