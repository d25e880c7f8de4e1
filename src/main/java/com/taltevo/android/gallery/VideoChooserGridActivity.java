/*
 * Lets the user pick videos from a grid and hands their file paths back to the calling activity. A
 * caller starts it through actionActivityForResult, which puts the VideoInfo list into the intent
 * as JSON. onCreate builds the views, then initData parses that JSON and fills the shared
 * mGridItems list on a background task, refreshing the adapter when it finishes. Check taps toggle
 * items in mGridItems up to videoNum, and updateState makes confirm clickable only while at least
 * one item is checked. Confirm returns the checked paths under KEY_VIDEOS with RESULT_OK and
 * finishes.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.adapter.FileGridAdapter;
import com.taltevo.android.gallery.adapter.OnGridItemOptionListener;
import com.taltevo.android.gallery.module.FileGridItem;
import com.taltevo.android.gallery.module.VideoInfo;
import com.taltevo.android.gallery.util.VideoUtil;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoChooserGridActivity extends BaseFragmentActivity implements View.OnClickListener, OnGridItemOptionListener {
    /**
     * Key under which confirm returns the ArrayList of selected file paths, so callers read the
     * result with it.
     */
    public static final String KEY_VIDEOS = "videos";
    private static final String KEY_VIDEO_JSON = "video_json";
    private GridView mGridView;
    private Button mBtnConfirm;
    private Button mBtnPreview;
    /**
     * Upper bound on how many items may be checked at once; with the value 1, trying to check a
     * second item shows a toast and changes nothing.
     */
    private int videoNum = 1;

    FileGridAdapter mAdapter;
    /**
     * The adapter and the selection methods share this one list, and it stays empty until the
     * background task fills it.
     */
    ArrayList<FileGridItem> mGridItems = new ArrayList<>();

    /**
     * The list travels as a single JSON string under KEY_VIDEO_JSON, and initData parses it back
     * with the same key.
     */
    public static void actionActivityForResult(Activity activity, int requestCode, List<VideoInfo> videoInfos){
        Intent intent = new Intent(activity, VideoChooserGridActivity.class);
        Bundle bundle = new Bundle();
        String json = GsonHelper.toJson(videoInfos);
        bundle.putString(KEY_VIDEO_JSON, json);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_multi_chooser_grid);
        initView();
        initData();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.image_multi_chooser_grid);
        mBtnConfirm = (Button) findViewById(R.id.image_multi_chooser_bt_confirm);
        mBtnPreview = (Button) findViewById(R.id.image_multi_chooser_bt_preview);

        mBtnConfirm.setOnClickListener(this);
        mBtnPreview.setOnClickListener(this);

        // Nothing is checked yet, so both buttons start unclickable until updateState runs after a
        // check tap.
        mBtnConfirm.setClickable(false);
        mBtnPreview.setClickable(false);

        mBtnPreview.setVisibility(View.GONE);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();

        String videsJson = bundle.getString(KEY_VIDEO_JSON);
        // The anonymous TypeToken subclass keeps the generic List<VideoInfo> type, so Gson builds
        // VideoInfo elements rather than untyped maps.
        Type fileGridItemType = new TypeToken<List<VideoInfo>>() {
        }.getType();
        List<VideoInfo> videoInfos = GsonHelper.newGson().fromJson(videsJson, fileGridItemType);

        // The adapter is attached while mGridItems is still empty, so the grid shows nothing until
        // onPostExecute fills the list.
        mAdapter = new FileGridAdapter(this, mGridItems, this);
        mGridView.setAdapter(mAdapter);
        initVideoContainer(videoInfos);
    }

    private void initVideoContainer(final List<VideoInfo> videoInfos) {
        // Items are built in doInBackground, and only onPostExecute touches mGridItems and the
        // adapter.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, List<FileGridItem>, Object>(this) {
            @Override
            protected List<FileGridItem> doInBackground(Object activity, Object... params) {
                List<FileGridItem> buildFileGridItems = new ArrayList<>();
                for (VideoInfo videoInfo : videoInfos) {
                    FileGridItem fileGridItem = new FileGridItem();
                    fileGridItem.setChecked(false);
                    fileGridItem.setFilePath(videoInfo.getFilePath());
                    fileGridItem.setVideo(true);
                    buildFileGridItems.add(fileGridItem);
                }
                return buildFileGridItems;
            }

            @Override
            protected void onPostExecute(Object activity, List<FileGridItem> FileGridItems) {
                super.onPostExecute(activity, FileGridItems);
                // The same list instance is cleared and refilled rather than replaced, because the
                // adapter was constructed with a reference to mGridItems.
                mGridItems.clear();
                mGridItems.addAll(FileGridItems);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    private int getSelectedCount() {
        int selectedCount = 0;
        for (FileGridItem item : mGridItems) {
            if (item.isChecked()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    private void updateState(int selectedCount) {
        if (selectedCount == 0) {
            mBtnConfirm.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme_light));
            mBtnConfirm.setClickable(false);

            mBtnPreview.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme_light));
            mBtnPreview.setClickable(false);
        } else {
            mBtnConfirm.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
            mBtnConfirm.setClickable(true);

            mBtnPreview.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_theme_light));
            mBtnPreview.setClickable(false);

        }
    }

    @Override
    public void onItemClicked(String filePath) {
       VideoUtil.playVideo(this,filePath);
    }

    @Override
    public void onItemChecked(int position) {
        // The count is taken before this tap changes anything. For example, with videoNum 1 and
        // one item already checked, tapping an unchecked item finds 1 >= 1 and returns after the
        // toast, leaving the item and the buttons as they were.
        int selectedCount = getSelectedCount();
        if (!mGridItems.get(position).isChecked()) {
            if (selectedCount >= videoNum) {
                ToastManager.showToastShort(this, getString(R.string.toast_video_multi_chooser, videoNum));
                return;
            } else {
                mGridItems.get(position).setChecked(true);
                selectedCount++;
            }
        } else {
            mGridItems.get(position).setChecked(false);
            selectedCount--;
        }
        // selectedCount has already been adjusted by one for this toggle, so updateState gets the
        // new count without a second pass over the list.
        mAdapter.notifyDataSetChanged();
        updateState(selectedCount);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_multi_chooser_bt_confirm:
                confirm();
                break;
            case R.id.image_multi_chooser_bt_preview:
                break;
            default:
                break;
        }
    }

    private void confirm() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Paths come out in grid order, not in the order the items were checked.
        bundle.putStringArrayList(KEY_VIDEOS, getAllSelectedItems());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private ArrayList<String> getAllSelectedItems() {
        ArrayList<String> result = new ArrayList<>();
        for (FileGridItem fileGridItem : mGridItems) {
            // If nothing is checked the result is empty, but confirm can only be clicked while
            // updateState has seen a count above zero.
            if (!fileGridItem.isChecked()) {
                continue;
            }
            result.add(fileGridItem.getFilePath());
        }
        return result;
    }
}
