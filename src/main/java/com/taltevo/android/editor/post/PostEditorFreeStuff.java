/*
 * Free-stuff variant of the post editor. It wires the visible-scope sub-menu to open the general
 * scope chooser with both the current scope id and the item id. It also embeds a FreeStuffCommand
 * in the post, carrying the scope id resolved by the base class and the OPEN status, paired with a
 * fixed embed app id.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.FreeStuffCommand;
import com.taltevo.rest.forum.FreeStuffStatus;

public class PostEditorFreeStuff extends PostEditor {

    private Context context;
    public EditSubMenu subMenuOfVisibleScope;

    public PostEditorFreeStuff(Context context) {
        this.context = context;
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup parent) {
        super.inflateSubLayout(onRequest, inflater, parent);

        subMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        if (subMenuOfVisibleScope != null) {
            subMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    // The scope and item ids are read when the menu is clicked, so the chooser
                    // starts from the current selection.
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(context, getScopeId(), getItemId());
                    subMenuOfVisibleScope.startActivityForResult(intent, EditSubMenu.REQUEST_VISIBLE_SCOPE);
                }
            });
        }
    }

    @Override
    public Long getEmbedAppId() {
        // A fixed value that replaces the base null; it is paired with the JSON from getEmbedJson.
        return 29L;
    }

    @Override
    public String getEmbedJson() {
        // The command's id is the scope id from getScopeId, with its full fallback chain, not the
        // item id. Its status is always OPEN's code.
        FreeStuffCommand cmd = new FreeStuffCommand();
        cmd.setId(getScopeId());
        cmd.setStatus(FreeStuffStatus.OPEN.getCode());
        return GsonHelper.toJson(cmd);
    }
}
