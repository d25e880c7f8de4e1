/*
 * Shows a launchpad strip of community bulletins in a scrolling marquee. Binding first fills the
 * marquee from cached posts and then sends a scene notice request. The request's callbacks replace
 * the shared post list and redraw the strip. Only posts with an id and non-empty content reach the
 * marquee, and an empty list swaps the marquee for an empty-state hint. Tapping a marquee item, or
 * a click whose view id is the bulletin layout id, opens the full bulletin list screen.
 */
package com.taltevo.android.modual.launchpad.view;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.fragment.PostShotsInCategoryFragment;
import com.taltevo.android.rest.forum.ListNoticeBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.marqueeview.MarqueeView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.TopicPublishStatus;
import com.taltevo.rest.ui.forum.ForumListNoticeBySceneRestResponse;
import com.taltevo.rest.ui.forum.ListNoticeBySceneCommand;
import com.taltevo.rest.visibility.VisibleRegionType;

import java.util.ArrayList;
import java.util.List;

public class Bulletin extends LaunchPadBaseView implements View.OnClickListener, RestCallback {

    private MarqueeView mMarqueeView;
    private TextView mTvEmptyHint;

    private ListNoticeBySceneRequest mRequest;
    /**
     * Holds the posts from the cache or the latest response. It is created in the constructor and
     * never reassigned here, so the null checks below do not fire in this code.
     */
    private List<PostDTO> mBulletList;
    private LayoutInflater mInflater;

    public Bulletin(FragmentActivity activity, Handler handler, RequestHandler requestHandler) {
        super(activity, handler, requestHandler);
        mBulletList = new ArrayList<PostDTO>();
    }

    @Override
    public View newView() {
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.launchpad_layout_bulletin, null);
        mMarqueeView = (MarqueeView) mView.findViewById(R.id.view_marquee);
        // The click listener is set on the inflated root, but onClick acts only when the clicked
        // view's id is layout_bulletin.
        mView.setOnClickListener(this);
        mMarqueeView.setOnItemClickListener(mOnBulletinItemClickListener);
        mTvEmptyHint = (TextView) mView.findViewById(R.id.tv_empty_hint);
        return mView;
    }

    @Override
    public void bindView() {
        // The cache is read before the network request so the strip has content, or the empty
        // hint, without waiting for the server.
        loadFromCache();
        updateData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bulletin:
                gotoBulletinList();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        mView = null;
        super.onDestroy();
    }

    @Override
    public void updateData() {
        // Cancelling first keeps at most one request pending, so only the newest request can
        // refill the list.
        cancelUpdateData();

        requestBulletin();
    }

    @Override
    public void cancelUpdateData() {
        if (mRequest != null) {
            // The callback is detached before cancelling so a response that still arrives cannot
            // touch the list or the status.
            mRequest.setRestCallback(null);
            mRequest.cancel();
            mRequest = null;
        }
        super.cancelUpdateData();
    }

    private MarqueeView.OnItemClickListener mOnBulletinItemClickListener = new MarqueeView.OnItemClickListener() {
        @Override
        public void onItemClick(int position, TextView tv) {
            gotoBulletinList();
        }
    };


    /**
     * Posts are skipped if they are null, have a null id or have empty content. For example, three
     * posts where one has empty content start the marquee with two strings. If every post is
     * skipped, the marquee is still shown and started with an empty list.
     */
    private synchronized void addBulletinItemViews() {
        if (null == mBulletList || 0 == mBulletList.size()) {
            mTvEmptyHint.setVisibility(View.VISIBLE);
            mMarqueeView.setVisibility(View.GONE);
            return;
        }

        mTvEmptyHint.setVisibility(View.GONE);
        mMarqueeView.setVisibility(View.VISIBLE);
        List<String> data = new ArrayList<>();
        for (PostDTO post : mBulletList) {
            if (null == post) {
                continue;
            }
            if (null == post.getId()) {
                continue;
            }
            if (Utils.isNullString(post.getContent())) {
                continue;
            }
            data.add(post.getContent());
        }

        mMarqueeView.startWithList(data);
    }

    private void loadFromCache() {
        mBulletList.clear();
        // The lookup uses the same api key that requestBulletin's request would carry, so cache
        // and network refer to the same query.
        mBulletList.addAll(PostCache.getBulletins(mContext, getApiKey()));
        updateStatus(Status.LOAD_FINISHED);
        addBulletinItemViews();
    }

    private void requestBulletin() {
        mRequest = new ListNoticeBySceneRequest(mContext, getListNoticeBySceneCommand());
        mRequest.setRestCallback(this);
        mRequestHandler.call(mRequest.call());
    }

    private ListNoticeBySceneCommand getListNoticeBySceneCommand() {
        ListNoticeBySceneCommand cmd = new ListNoticeBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setPublishStatus(TopicPublishStatus.PUBLISHED.getCode());
        // A null anchor asks for the first page, and onRestComplete clears the list only when the
        // anchor is null. So each response to this command replaces the list rather than appending
        // to it.
        cmd.setPageAnchor(null);
        // At most five bulletins are asked for per request.
        cmd.setPageSize(5);
        return cmd;
    }

    // The cache is keyed by the api key of the same request the view sends
    private String getApiKey() {
        // A request is built here only to read its api key. It must use the same command as
        // requestBulletin, or the cache key would not match the request.
        ListNoticeBySceneRequest req = new ListNoticeBySceneRequest(mContext, getListNoticeBySceneCommand());
        return req.getApiKey();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ForumListNoticeBySceneRestResponse resp = (ForumListNoticeBySceneRestResponse) response;
        ListPostCommandResponse r = resp.getResponse();
        ListNoticeBySceneRequest req = (ListNoticeBySceneRequest) request;

        // Only a first-page request resets the list; a request with an anchor would add to the
        // existing posts.
        if (((ListNoticeBySceneCommand) req.getCommand()).getPageAnchor() == null) {
            mBulletList.clear();
        }
        // A response with no body still clears the list for a first-page request, leaving the
        // empty hint on screen.
        if (r == null) {
            // do nothing
        } else {
            mBulletList.addAll(r.getPosts());
        }

        updateStatus(Status.LOAD_FINISHED);
        addBulletinItemViews();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // After an error the strip keeps whatever it already shows. Status is finished when
        // earlier posts exist and failed when the list is empty.
        if (mBulletList == null) {
            updateStatus(Status.LOAD_FAILED);
        } else if (mBulletList.size() > 0) {
            updateStatus(Status.LOAD_FINISHED);
        } else {
            updateStatus(Status.LOAD_FAILED);
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                updateStatus(Status.LOADING);
                break;

            // DONE always reports finished, even when nothing was loaded.
            case DONE:
                updateStatus(Status.LOAD_FINISHED);
                break;

            // QUIT uses the same rule as onRestError: finished with posts, failed without.
            case QUIT:
                if (mBulletList == null) {
                    updateStatus(Status.LOAD_FAILED);
                } else {
                    if (mBulletList.size() > 0) {
                        updateStatus(Status.LOAD_FINISHED);
                    } else {
                        updateStatus(Status.LOAD_FAILED);
                    }
                }
                break;
        }
    }

    private void gotoBulletinList() {
        // The title and empty-state text come from string resources, and the empty-state text is
        // formatted with another resource string.
        PostShotsInCategoryFragment.actionActivity(mContext,
                null,
                ForumHelper.getDefaultForumId(),
                VisibleRegionType.COMMUNITY.getCode(),
                EntityHelper.getCurrentCommunityId(),
                Long.valueOf(1003L),
                Long.valueOf(0L),
                mContext.getString(R.string.community_bulletin),
                mContext.getString(R.string.blank_community_bulletin, mContext.getString(R.string.vi)));
    }

}
