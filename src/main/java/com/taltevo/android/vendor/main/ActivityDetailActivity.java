/*
 * Shows one activity's post in a pager. It first tries to parse the intent's JSON as an
 * ActivityDTO, then as an ActivityListResponse, and needs a post id to go on. If neither parse
 * gives a post id but an activity id was found, the activity is fetched and shown from
 * onRestComplete. showActivity records the activity id, starts listening for live broadcasts and
 * then takes the post from PostCache or requests it. The map menu appears only once a post with
 * both coordinates has been shown.
 */
package com.taltevo.android.vendor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.taltevo.android.PluginManager;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.rest.activity.SetActivityVideoInfoRequest;
import com.taltevo.android.rest.activity.FindActivityDetailsRequest;
import com.taltevo.android.rest.forum.GetTopicRequest;
import com.taltevo.android.vendor.main.adapter.ActivityDetailAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityListCommand;
import com.taltevo.rest.activity.ActivityListResponse;
import com.taltevo.rest.activity.SetActivityVideoInfoCommand;
import com.taltevo.rest.activity.FindActivityDetailsRestResponse;
import com.taltevo.rest.forum.GetTopicCommand;
import com.taltevo.rest.forum.GetTopicRestResponse;
import com.taltevo.rest.forum.PostDTO;

/**
 * One activity: the pages of its post (intro, comments) and, where the post has a place, its map.
 * It is opened with the activity's JSON, an ActivityDTO or a response wrapping one; the pages show
 * the post the activity belongs to. Given only the activity's id (a link), it asks the server for the activity.
 * When the live plugin reports that a live broadcast has started
 * (its "live.success" broadcast), the broadcast's room and video are handed to the server for this activity.
 */
public class ActivityDetailActivity extends BaseFragmentActivity implements RestCallback {

    private static final String KEY_JSON = "key_json";

    private ViewPager viewPager;
    private PostDTO postDTO;
    private Long activityId;
    /**
     * Hold the last values the live broadcast carried.
     */
    private String vid;
    private String roomId;

    private BroadcastReceiver liveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The values are stored even while finishing, but the server is told only when the
            // screen is still active.
            vid = intent.getStringExtra("vid");
            roomId = intent.getStringExtra("roomId");

            if (isFinishing()) {
                return;
            }
            setVideoInfo(roomId, vid);
        }
    };

    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra(KEY_JSON, json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        setTitle(getString(R.string.activity_details));
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        String json = getIntent().getStringExtra(KEY_JSON);
        ActivityDTO activityDTO = GsonHelper.fromJson(json, ActivityDTO.class);
        // Kept from the first parse, because the fallback parse below replaces activityDTO. For
        // example, JSON carrying only activityId 5 parses to a DTO without a post id, the wrapper
        // parse finds no activity, and activity 5 is then requested.
        Long activityId = activityDTO == null ? null : activityDTO.getActivityId();
        if (activityDTO == null || activityDTO.getPostId() == null) {
            ActivityListResponse response = GsonHelper.fromJson(json, ActivityListResponse.class);
            activityDTO = response == null ? null : response.getActivity();
        }
        if ((activityDTO == null || activityDTO.getPostId() == null) && activityId != null) {
            ActivityListCommand cmd = new ActivityListCommand();
            cmd.setActivityId(activityId);
            FindActivityDetailsRequest request = new FindActivityDetailsRequest(this, cmd);
            request.setRestCallback(this);
            executeRequest(request.call());
            // The rest of setup waits for onRestComplete with the found activity.
            return;
        }
        // Neither the JSON nor an id gives anything to show, so the screen closes.
        if (activityDTO == null || activityDTO.getPostId() == null) {
            finish();
            return;
        }
        showActivity(activityDTO);
    }

    private void showActivity(ActivityDTO activityDTO) {
        setTitle(activityDTO.getSubject());
        // Set before the receiver is registered, so any video info sent in setVideoInfo carries
        // this activity's id.
        activityId = activityDTO.getActivityId();
        LocalBroadcastManager.getInstance(this).registerReceiver(liveReceiver, new IntentFilter(PluginManager.localAction("live.success")));

        // A cached post is shown at once; otherwise the topic is fetched and shown from
        // onRestComplete.
        PostDTO cached = PostCache.getById(this, activityDTO.getPostId());
        if (cached != null) {
            showPost(cached);
        } else {
            GetTopicCommand cmd = new GetTopicCommand();
            cmd.setTopicId(activityDTO.getPostId());
            GetTopicRequest request = new GetTopicRequest(this, cmd);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    /**
     * No callback is set on this request, so its result is not handled in this class.
     */
    private void setVideoInfo(String roomId, String vid) {
        SetActivityVideoInfoCommand cmd = new SetActivityVideoInfoCommand();
        cmd.setActivityId(activityId);
        cmd.setRoomId(roomId);
        cmd.setVid(vid);
        executeRequest(new SetActivityVideoInfoRequest(this, cmd).call());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(liveReceiver);
        super.onDestroy();
    }

    private void showPost(PostDTO post) {
        postDTO = post;
        viewPager.setAdapter(new ActivityDetailAdapter(getSupportFragmentManager(), GsonHelper.toJson(post)));
        // Rebuilds the menu, because before a post is shown onCreateOptionsMenu has no coordinates
        // and adds no map item.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (postDTO != null && postDTO.getLatitude() != null && postDTO.getLongitude() != null) {
            getMenuInflater().inflate(R.menu.menu_activity_detail, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_activity_map) {
            // The map item exists only after a post with coordinates was shown, so postDTO is set
            // whenever this branch runs.
            ActivityMapActivity.actionActivity(this, postDTO.getLatitude(), postDTO.getLongitude());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Two requests name this activity as their callback: the find request is handled here, and
        // any other response is taken as the topic request's.
        if (request instanceof FindActivityDetailsRequest) {
            ActivityListResponse found = ((FindActivityDetailsRestResponse) response).getResponse();
            // A found activity without a post id leaves the screen empty rather than retrying.
            if (found != null && found.getActivity() != null && found.getActivity().getPostId() != null) {
                showActivity(found.getActivity());
            }
            return true;
        }
        PostDTO post = ((GetTopicRestResponse) response).getResponse();
        if (post != null) {
            showPost(post);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
