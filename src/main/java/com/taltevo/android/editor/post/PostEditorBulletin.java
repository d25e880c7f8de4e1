/*
 * Bulletin variant of the post editor. After the base inflation, clicking the visible-scope
 * sub-menu opens the bulletin scope chooser, seeded with the current scope id. The result goes
 * back to that sub-menu under REQUEST_BULLETIN_VISIBLE_SCOPE.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.vendor.modual.bulletinmanage.fragment.PostVisibleScopeChoosenForBulletinFragment;

public class PostEditorBulletin extends PostEditor {

    private Context mContext;
    public EditSubMenu mSubMenuOfVisibleScope;

    public PostEditorBulletin(Context context) {
        this.mContext = context;
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup parent) {
        // Base inflation adds the views and starts the scope request; the click listener is
        // attached afterwards.
        super.inflateSubLayout(onRequest, inflater, parent);

        mSubMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        if (mSubMenuOfVisibleScope != null) {
            mSubMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    // getScopeId is read at click time, so it reflects any scope chosen earlier or
                    // preselected from the server response.
                    Intent intent = PostVisibleScopeChoosenForBulletinFragment.buildIntent(mContext, getScopeId());
                    mSubMenuOfVisibleScope.startActivityForResult(intent, EditSubMenu.REQUEST_BULLETIN_VISIBLE_SCOPE);
                }
            });
        }
    }

    @Override
    public String getSubject() {
        return super.getSubject();
    }
}
