/*
 * Shows a post item of this type as a fixed unsupported-content row, and a tap on it is passed to
 * the post handler's unsupport callback; the item's own data is never displayed.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;

public class TxtVideo extends PostView {

    public TxtVideo(Activity context, PostHandler handler, byte itemType) {
        super(context, handler, itemType);
    }

    @Override
    public View newView() {
        View view = View.inflate(this.context, R.layout.post_item_unsupport, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // With no handler the tap is silently ignored instead of failing.
                if (TxtVideo.this.handler != null) {
                    TxtVideo.this.handler.unsupport();
                }
            }
        });
        return view;
    }

    /**
     * Left empty because the inflated layout holds nothing that depends on the item.
     */
    @Override // com.taltevo.android.forum.display.PostView
    public void bindView() {
    }
}
