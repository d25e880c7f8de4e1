/*
 * Lists video albums and passes the pick made in a video grid screen back to the caller. A
 * background task loads videos through VideoUtil, groups them by bucket display name into
 * videoBuckets and builds one row map per bucket. On the main thread an "all videos" row is put
 * first and the rows are bound to a FileListAdapter. Tapping a row opens VideoChooserGridActivity
 * with that row's videos, and an OK result from it is forwarded as this activity's own result
 * before finishing. mVideoList, videoBuckets and listData are filled by the task and read later by
 * the click handler.
 */
package com.taltevo.android.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.adapter.FileListAdapter;
import com.taltevo.android.gallery.module.VideoInfo;
import com.taltevo.android.gallery.util.VideoUtil;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoChooserActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {
	private static String TAG = VideoChooserActivity.class.getSimpleName();
    /** request code for the video grid chooser */
    private static final int REQUEST_CODE_VIDEO = 10004;
    
    public static final String VIDEO_REQUEST_NUM = "video_request_num";
    /**
     * Keys of each row map in listData.
     */
    public final static String FILE_PATH = "file_path";
    public final static String FILE_NAME = "file_name";
    public final static String FILE_COUNT = "file_count";
    public final static String FILE_TYPE = "file_type";
    
    public final static String FILE_TYPE_VIDEO = "video";
    
	ListView mListView;
	List<VideoInfo> mVideoList;
	/**
	 * Row 0 is always the "all videos" row and album rows follow it, which onItemClick depends on.
	 */
	List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	Map<String, ArrayList<VideoInfo>> videoBuckets = new HashMap<String, ArrayList<VideoInfo>>();
	FileListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_multi_chooser);
		initViews();
		initData();
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.image_multi_chooser_list);
	}

	private void initData() {
		// The query runs off the main thread; its results are kept in fields and bound to the list
		// only in onPostExecute.
		ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {

			List<HashMap<String, String>> videoAlbum = new ArrayList<>();

			@Override
			protected Object doInBackground(Object weakTarget, Object... params) {
				VideoUtil vu = new VideoUtil(VideoChooserActivity.this);
				mVideoList = vu.getVideoList();
				// A null or empty query leaves videoBuckets as it was, which is empty on first
				// load, so no album rows appear.
				if (mVideoList != null && mVideoList.size() > 0) {
					videoBuckets.clear();
					for (VideoInfo imageInfo : mVideoList) {
						// For example, three videos in "Camera" and one in "Download" give two
						// buckets holding 3 and 1.
						if (!videoBuckets.containsKey(imageInfo.getBucketDisplayName())) {
							videoBuckets.put(imageInfo.getBucketDisplayName(), new ArrayList<VideoInfo>());
						}
						videoBuckets.get(imageInfo.getBucketDisplayName()).add(imageInfo);
					}
				}

				videoAlbum.clear();
				// HashMap order is unspecified, so album rows can appear in any order. Buckets are
				// created only while adding a video, so each holds at least one and get(0) always
				// exists.
				for (String key : videoBuckets.keySet()) {
					ArrayList<VideoInfo> values = videoBuckets.get(key);
					HashMap<String, String> showItem = new HashMap<String, String>();
					showItem.put(FILE_COUNT, getString(R.string.unit_image_multi_chooser, values.size()));
					showItem.put(FILE_PATH, values.get(0).getFilePath());
					showItem.put(FILE_NAME, values.get(0).getBucketDisplayName());
					showItem.put(FILE_TYPE, FILE_TYPE_VIDEO);
					videoAlbum.add(showItem);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object weakTarget, Object result) {
				HashMap<String, String> showItem = new HashMap<String, String>();
				// A null list and an empty list both produce a count of 0 and no path.
				if (mVideoList == null) {
					showItem.put(FILE_COUNT, getString(R.string.unit_image_multi_chooser, 0));
					showItem.put(FILE_PATH, null);
				} else if (mVideoList.size() == 0) {
					showItem.put(FILE_COUNT, getString(R.string.unit_image_multi_chooser, 0));
					showItem.put(FILE_PATH, null);
				} else {
					showItem.put(FILE_COUNT, getString(R.string.unit_image_multi_chooser, mVideoList.size()));
					showItem.put(FILE_PATH, mVideoList.get(0).getFilePath());
				}

				showItem.put(FILE_NAME, getString(R.string.all_videos));
				showItem.put(FILE_TYPE, FILE_TYPE_VIDEO);
				listData.add(showItem);
				listData.addAll(videoAlbum);

				mAdapter = new FileListAdapter(VideoChooserActivity.this, listData);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(VideoChooserActivity.this);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		List<VideoInfo> videoList;
		// Other rows are found by FILE_NAME, which holds the bucket display name set in the
		// background task.
		if (position == 0) {
			videoList = mVideoList;
		} else {
			HashMap<String, String> item = listData.get(position);
			videoList = videoBuckets.get(item.get(FILE_NAME));
		}
		// This is null when the query itself returned null.
		if (videoList == null) {
			ToastManager.showToastShort(this, R.string.no_video_to_choose);
		} else if (videoList.size() == 0) {
			ToastManager.showToastShort(this, R.string.no_video_to_choose);
		} else {
			VideoChooserGridActivity.actionActivityForResult(this, REQUEST_CODE_VIDEO, videoList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and the album list stays open.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_CODE_VIDEO:
			// The grid's result data is handed on unchanged to whoever started this activity.
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
