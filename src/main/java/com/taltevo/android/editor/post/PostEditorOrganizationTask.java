/*
 * Configures an editor for an organization task post. After the base layout is inflated, it wires
 * the visible-scope sub-menu to a chooser. It reports a fixed embed app id of 27 and serializes a
 * new task command as embed JSON. The command's description is the post subject, so the task
 * records whatever getSubject returns when the JSON is built.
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
import com.taltevo.rest.organization.CreateOrganizationTaskCommand;
import com.taltevo.rest.organization.OrganizationTaskStatus;

public class PostEditorOrganizationTask extends PostEditor {

    private Context context;

    public EditSubMenu subMenuOfVisibleScope;

    public PostEditorOrganizationTask(Context context) {
        this.context = context;
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        super.inflateSubLayout(onRequest, inflater, container);

        // Null when the layout has no view tagged visible_scope; in that case no click handler is
        // attached.
        subMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName("visible_scope");

        if (subMenuOfVisibleScope != null) {
            subMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    // Scope and item ids are read on each click, not at inflate time.
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(context, getScopeId(), getItemId());
                    subMenuOfVisibleScope.startActivityForResult(intent, EditSubMenu.REQUEST_VISIBLE_SCOPE);
                }
            });
        }

    }

    @Override
    public Long getEmbedAppId() {
        return 27L;
    }

    @Override
    public String getEmbedJson() {
        CreateOrganizationTaskCommand cmd = new CreateOrganizationTaskCommand();
        // The subject is read at serialization, so edits made up to that point are included.
        cmd.setDescription(getSubject());
        // Each new task is created in the UNPROCESSED state.
        cmd.setTaskStatus(OrganizationTaskStatus.UNPROCESSED.getCode());
        return GsonHelper.toJson(cmd);
    }
}
