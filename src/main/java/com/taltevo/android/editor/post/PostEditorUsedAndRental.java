/*
 * Configures an editor for a used-and-rental post. After the base layout is inflated, it wires the
 * visible-scope sub-menu to a chooser. It reports a fixed embed app id of 28 and serializes an
 * OPEN UsedAndRentalCommand for the current scope as embed JSON. PostEditorOfGeneral builds the
 * same command when its category menu reports app id 28.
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
import com.taltevo.rest.forum.UsedAndRentalCommand;
import com.taltevo.rest.forum.UsedAndRentalStatus;

public class PostEditorUsedAndRental extends PostEditor {

    private Context context;

    public EditSubMenu subMenuOfVisibleScope;

    public PostEditorUsedAndRental(Context context) {
        this.context = context;
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        super.inflateSubLayout(onRequest, inflater, container);

        // Null when the layout has no view tagged visible_scope; in that case no click handler is
        // set.
        subMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName("visible_scope");

        if (subMenuOfVisibleScope != null) {
            subMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    // The scope and item ids are read on each click, so the chooser starts from
                    // the current selection.
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(context, getScopeId(), getItemId());
                    subMenuOfVisibleScope.startActivityForResult(intent, EditSubMenu.REQUEST_VISIBLE_SCOPE);
                }
            });
        }

    }

    @Override
    public Long getEmbedAppId() {
        return 28L;
    }

    @Override
    public String getEmbedJson() {
        UsedAndRentalCommand cmd = new UsedAndRentalCommand();
        // The command's id is the post's scope id, read when the JSON is built, and its status is
        // always OPEN.
        cmd.setId(getScopeId());
        cmd.setStatus(UsedAndRentalStatus.OPEN.getCode());
        return GsonHelper.toJson(cmd);
    }
}
