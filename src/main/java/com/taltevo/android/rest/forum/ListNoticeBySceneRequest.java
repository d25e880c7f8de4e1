/*
 * Loads a page of notices for a scene from /ui/forum/listNoticeByScene and caches the returned
 * posts, taking the page anchor from the command. The background callback records the next anchor,
 * hasNext and isEmpty for the caller. A first page (null anchor) replaces the cached list under
 * the API key, and later pages go through incrementUpdate.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.ui.forum.ForumListNoticeBySceneRestResponse;
import com.taltevo.rest.ui.forum.ListNoticeBySceneCommand;

import java.util.List;

public class ListNoticeBySceneRequest extends RestRequestBase {

	private boolean hasNext = true;
	private boolean isEmpty = false;
	Long currentAnchor = null;
	private Long nextAnchor = null;
    public ListNoticeBySceneRequest(Context context, ListNoticeBySceneCommand command) {
        super(context, command);
        setApi("/ui/forum/listNoticeByScene");
        setResponseClazz(ForumListNoticeBySceneRestResponse.class);
		// Read once at construction; a null anchor selects full cache replacement in
		// onBackgroundResult.
		currentAnchor = command.getPageAnchor();
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
		ListPostCommandResponse listPostCommandResponse = ((ForumListNoticeBySceneRestResponse) getRestResponse()).getResponse();
		if(null == listPostCommandResponse) {
			return;
		}
		final List<PostDTO> posts = listPostCommandResponse.getPosts();
		// hasNext falls to false once the server returns no further anchor.
		nextAnchor = listPostCommandResponse.getNextPageAnchor();
		if (nextAnchor != null) {
		} else {
			hasNext = false;
		}

		// Only an empty first page sets isEmpty; an empty or null later page sets no flag and its
		// posts still reach incrementUpdate.
		if (posts == null || (posts != null && posts.size() == 0)) {
			if (currentAnchor != null) {

			} else {
				isEmpty = true;// 第一次读取为空
			}
		}

		// 首次加载整体替换缓存，翻页时增量更新
		if (currentAnchor == null) {
			ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
				@Override
				protected Object doInBackground(Object target, Object... params) {
					PostCache.updateAll(ListNoticeBySceneRequest.this.getContext(), ListNoticeBySceneRequest.this.getApiKey(), posts);
					return null;
				}
			});
		} else {
			ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
				@Override
				protected Object doInBackground(Object target, Object... params) {
					PostCache.incrementUpdate(ListNoticeBySceneRequest.this.getContext(), ListNoticeBySceneRequest.this.getApiKey(), posts);
					return null;
				}
			});
		}
	}

	/**
	 * 获取下一页的锚点
	 */
	public Long getNextAnchor() {
		return nextAnchor;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public boolean isEmpty() {
		return isEmpty;
	}
}
