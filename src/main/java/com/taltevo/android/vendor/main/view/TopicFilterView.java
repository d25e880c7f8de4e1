/*
 * Shows the feed's topic filter bar, filled first from the cached filter list for the current
 * scene token and then from the server's reply. Entries with a leaf flag of 0 are skipped,
 * default-flagged entries move to the front, and the bar hides when none remain. A selection in
 * the inner FilterView is passed on as the TopicFilterDTO stored in its item. destroy detaches and
 * cancels the pending request so no reply arrives afterwards.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.view.View;

import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.modual.launchpad.view.FilterView;
import com.taltevo.android.rest.scope.GetTopicQueryFiltersRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.forum.ForumGetTopicQueryFiltersRestResponse;
import com.taltevo.rest.ui.forum.GetTopicQueryFilterCommand;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流的话题筛选条：服务端下发的可选筛选项(叶子项)，默认选中带默认标记的一项；选中项改变时通知 OnFilterChanged
 */
public class TopicFilterView implements FilterView.OnFilterChanged, RestCallback {

    public interface OnFilterChanged {
        void onFilterChanged(TopicFilterDTO topicFilterDTO);
    }

    private Context mContext;
    private OnFilterChanged mOnFilterChanged;
    private FilterView mFilterView;
    /**
     * The one filter request in flight; each reset detaches and cancels the previous one, so an
     * older reply cannot overwrite newer filters.
     */
    private GetTopicQueryFiltersRequest mRequest;

    public TopicFilterView(Context context, OnFilterChanged onFilterChanged) {
        mContext = context;
        mOnFilterChanged = onFilterChanged;
        mFilterView = new FilterView(context, this);
        reset();
    }

    public View getView() {
        return mFilterView.getView();
    }

    /** 先按缓存展示，再向服务端取最新的筛选项 */
    public void reset() {
        // The cache is shown first so the bar has content before the network reply arrives.
        showFilters(TopicQueryFilterCache.get(mContext, SceneHelper.getToken()));
        if (mRequest != null) {
            mRequest.setRestCallback(null);
            mRequest.cancel();
        }
        mRequest = new GetTopicQueryFiltersRequest(mContext, new GetTopicQueryFilterCommand());
        mRequest.setRestCallback(this);
        RestRequestManager.addRequest(mRequest.call(), this);
    }

    private void showFilters(List<TopicFilterDTO> filters) {
        List<FilterView.FilterItem> items = new ArrayList<>();
        for (TopicFilterDTO dto : filters) {
            // Only entries whose leaf flag is exactly 0 are dropped; a null leaf flag counts as a
            // leaf.
            if (dto.getLeafFlag() != null && dto.getLeafFlag() == 0) {
                continue;
            }
            // A null id becomes 0, and the DTO itself is stored as item data so onFilterChanged
            // can hand it back.
            FilterView.FilterItem item = new FilterView.FilterItem(dto.getName(), dto.getId() == null ? 0 : dto.getId(), dto.getAvatarUrl(), dto);
            // Default entries go to index 0. Example: A, B(default), C gives B, A, C; with two
            // defaults, the later one ends up first.
            if (dto.getDefaultFlag() != null && dto.getDefaultFlag() > 0) {
                items.add(0, item);
            } else {
                items.add(item);
            }
        }
        mFilterView.reset(items);
        // With no displayable entries, the whole bar is hidden rather than shown empty.
        mFilterView.getView().setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFilterChanged(FilterView.FilterItem item) {
        if (mOnFilterChanged != null && item != null) {
            mOnFilterChanged.onFilterChanged((TopicFilterDTO) item.data);
        }
    }

    public void destroy() {
        if (mRequest != null) {
            mRequest.setRestCallback(null);
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        List<TopicFilterDTO> filters = ((ForumGetTopicQueryFiltersRestResponse) response).getResponse();
        // A null or empty reply keeps whatever the cache showed instead of clearing the bar.
        if (filters != null && filters.size() > 0) {
            showFilters(filters);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors leave the cached filters on screen.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
