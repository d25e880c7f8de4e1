/*
 * A post view with nothing to show: newView returns null and bindView does nothing, so no embed
 * content is drawn.
 */
package com.taltevo.android.forum.display.embed;

import android.view.View;

import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;

public class Empty extends PostView {

    public Empty(android.app.Activity context, PostHandler handler, byte bid) {
        super(context, handler, bid);

    }

    @Override
    public View newView() {
        return null;
    }

    @Override
    public void bindView() {

    }
}
