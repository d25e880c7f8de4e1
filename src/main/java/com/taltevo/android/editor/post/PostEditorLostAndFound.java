/*
 * Builds the post editor for lost-and-found posts. After the shared layout is inflated, it wires
 * the optional visible-scope submenu to open the scope chooser. When the post is serialized, it
 * supplies a fixed embed app id and a JSON command holding the current scope id and an open
 * status.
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
import com.taltevo.rest.forum.LostAndFoundCommand;
import com.taltevo.rest.forum.LostAndFoundStatus;

public class PostEditorLostAndFound extends PostEditor {
	private Context context;
	public EditSubMenu subMenuOfVisibleScope;
	public PostEditorLostAndFound(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void inflateSubLayout(OnRequest request, LayoutInflater inflater, ViewGroup container) {
		super.inflateSubLayout(request, inflater, container);
		
		// The submenu is optional; layouts without a "visible_scope" view simply get no listener.
		subMenuOfVisibleScope = (EditSubMenu)findEditViewByTagName("visible_scope");
		if (subMenuOfVisibleScope != null) {
			subMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
				@Override
				public void onClick() {
					// 跳转到选择可见范围页
					Intent intent = PostVisibleScopeChosenFragment.buildIntent(context, getScopeId(), getItemId());
					subMenuOfVisibleScope.startActivityForResult(intent, EditSubMenu.REQUEST_VISIBLE_SCOPE);
				}
			});
		}
	}

	@Override
	public Long getEmbedAppId() {
		return 30L;
	}

	@Override
	public String getEmbedJson() {
		LostAndFoundCommand cmd = new LostAndFoundCommand();
		// Only the scope id and the OPEN status code are set on the command before it is
		// serialized to JSON.
		cmd.setId(getScopeId());
		cmd.setStatus(LostAndFoundStatus.OPEN.getCode());
		return GsonHelper.toJson(cmd);
	}
}
