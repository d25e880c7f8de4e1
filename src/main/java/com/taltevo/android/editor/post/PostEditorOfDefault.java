/*
 * Builds the default post editor, which adds only visible-scope handling on top of the shared
 * editor. After the base layout is inflated, it attaches a click listener that opens the scope
 * chooser with the current scope and item ids.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;

public class PostEditorOfDefault extends PostEditor {
	private Context mContext;
	public EditSubMenu mSubMenuOfVisibleScope;

	public PostEditorOfDefault(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public void inflateSubLayout(OnRequest request, LayoutInflater inflater, ViewGroup container) {
		super.inflateSubLayout(request, inflater, container);
		
		// 可见范围
		mSubMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName("visible_scope");
		// The visible-scope view is optional, so layouts without it get no listener.
		if (mSubMenuOfVisibleScope != null) {
			mSubMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
				@Override
				public void onClick() {
					// The scope and item ids are read when the submenu is tapped, not when the
					// listener is attached.
					Intent intent = PostVisibleScopeChosenFragment.buildIntent(mContext, getScopeId(),
							getItemId());
					mSubMenuOfVisibleScope.startActivityForResult(intent, EditSubMenu.REQUEST_VISIBLE_SCOPE);
				}
			});
		}

	}

}
