/*
 * Configures a general forum post editor whose layout may hold a visible-scope sub-menu and a
 * content-category sub-menu, both found by tag once the base class has inflated the layout.
 * Clicking either menu opens a chooser through that menu, each with its own request code. The
 * category menu is the shared state. It decides the content category, which prefixes the subject,
 * and the embed app id, which picks which status command, if any, becomes the embed JSON. Before
 * inflateSubLayout runs, or when a tag is missing, the getters fall back to defaults.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.fragment.PostContentCategoryChoosenFragment;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.forum.FreeStuffCommand;
import com.taltevo.rest.forum.FreeStuffStatus;
import com.taltevo.rest.forum.LostAndFoundCommand;
import com.taltevo.rest.forum.LostAndFoundStatus;
import com.taltevo.rest.forum.UsedAndRentalCommand;
import com.taltevo.rest.forum.UsedAndRentalStatus;

public class PostEditorOfGeneral extends PostEditor implements AppConstants {

    private Context mContext;

    /**
     * Stays null until inflateSubLayout runs, or for good if the layout has no view with that tag;
     * each use below checks for null first.
     */
    public EditSubMenu mSubMenuOfVisibleScope;
    public EditSubMenu mSubMenuOfCategory;

    public PostEditorOfGeneral(Context context) {
        mContext = context;
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        // The base class must inflate first so that findEditViewByTagName can find the tagged
        // views below.
        super.inflateSubLayout(onRequest, inflater, container);

        mSubMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName("visible_scope");
        mSubMenuOfCategory = (EditSubMenu) findEditViewByTagName("category_constant");

        if (mSubMenuOfVisibleScope != null) {
            mSubMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    // The scope and item ids are read at click time, so the chooser opens with the
                    // current selection rather than the one at inflate time.
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(mContext, getScopeId(), getItemId());
                    mSubMenuOfVisibleScope.startActivityForResult(intent, EditSubMenu.REQUEST_VISIBLE_SCOPE);
                }
            });
        }

        if (mSubMenuOfCategory != null) {
            mSubMenuOfCategory.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    Intent intent = PostContentCategoryChoosenFragment.buildIntent(mContext, getContentCategory());
                    mSubMenuOfCategory.startActivityForResult(intent, EditSubMenu.REQUEST_CONTENT_CATEGORY);
                }
            });
        }
    }

    @Override
    public Long getEmbedAppId() {
        // With no category menu the id is 0, which matches no branch in getEmbedJson, so the post
        // carries no embed JSON.
        long appId = 0;
        if (null == mSubMenuOfCategory) {
            return appId;
        }
        return mSubMenuOfCategory.getEmbedAppId();
    }

    @Override
    public String getEmbedJson() {
        String embedJson = null;
        // Only the three ids below produce JSON, and any other id, including the 0 default, leaves
        // embedJson null. Each branch builds a command for the current scope id with its OPEN
        // status.
        long embedAppId = getEmbedAppId();
        // PostEditorUsedAndRental reports this same id and builds the same command.
        if (embedAppId == 28L) { //二手市场
            UsedAndRentalCommand cmd = new UsedAndRentalCommand();
            cmd.setId(getScopeId());
            cmd.setStatus(UsedAndRentalStatus.OPEN.getCode());
            embedJson = GsonHelper.toJson(cmd);
        } else if (embedAppId == 29L) { //免费赠送
            FreeStuffCommand cmd = new FreeStuffCommand();
            cmd.setId(getScopeId());
            cmd.setStatus(FreeStuffStatus.OPEN.getCode());
            embedJson = GsonHelper.toJson(cmd);
        } else if (embedAppId == 30L) { //失物招领
            LostAndFoundCommand cmd = new LostAndFoundCommand();
            cmd.setId(getScopeId());
            cmd.setStatus(LostAndFoundStatus.OPEN.getCode());
            embedJson = GsonHelper.toJson(cmd);
        }
        return embedJson;
    }

    @Override
    public String getSubject() {
        String str = super.getSubject();
        PostCategory postCategory = PostCategory.fromContentCategory(getContentCategory());
        // A category with no PostCategory match leaves the subject without a prefix.
        if (null == postCategory) {
            return str;
        }

        // Category 1 is also what getContentCategory returns without a category menu, and it uses
        // the localized general-post label. For example, the subject "Hello" becomes "<label> |
        // Hello". Any other category puts its own category text in the same place.
        if (postCategory.getContentCategoryId() == 1L) {
            str = mContext.getResources().getString(R.string.forum_post_general)  + " | " + str;
        } else {
            str = postCategory.getCategory() + " | " + str;
        }

        return str;
    }

    @Override
    public long getContentCategory() {
        // Defaults to category 1 when no category menu was found, and getSubject then labels the
        // post as general.
        if (null == mSubMenuOfCategory) {
            return 1L;
        }
        return mSubMenuOfCategory.getContentCategoryId();
    }

}
