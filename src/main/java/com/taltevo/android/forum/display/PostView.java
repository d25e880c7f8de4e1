/*
 * Base class for one displayable part of a post: subclasses build their layout in newView and fill
 * it from the current post in bindView. bindData stores the post and the detail flag first, then
 * creates the view lazily once, and only then calls bindView. That order lets bindView rely on
 * both post and the inflated view being set.
 */
package com.taltevo.android.forum.display;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;

public abstract class PostView {

    protected Activity context;
    protected PostHandler handler;

    protected byte type;
    protected Post post;
    protected View view;

    protected boolean inDetail;

    public PostView(Activity context, PostHandler handler, byte type) {
        super();
        this.context = context;
        this.handler = handler;
        this.type = type;
    }

    public abstract View newView();

    public View getView() {
        if (view == null) {
            view = newView();
        }
        return view;
    }

    public abstract void bindView();

    public byte getType() {
        return type;
    }

    public void bindData(Post data, boolean inDetail) {
        this.post = data;
        this.inDetail = inDetail;
        getView();
        bindView();
    }
}
