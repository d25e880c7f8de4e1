/*
 * Lets the user pick images from local folders: it lists each folder with its image count, first
 * image path and name, opens a grid screen for the tapped folder, and returns that screen's
 * selection to the caller. The launch intent selects one of two modes. Plain mode forwards the
 * grid's result intent unchanged. JSON mode reads a maximum count and a thumbnail flag from the
 * "arg" JSON, then describes each chosen image as JSON on the app thread pool and returns it under
 * "resultJson". The fields imgNum, isJsonMode and withThumbnail are set in onCreate and read later
 * on tap and on result.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.multiimagechooser.FileTraversal;
import com.taltevo.android.sdk.widget.multiimagechooser.ImgFileListAdapter;
import com.taltevo.android.sdk.widget.multiimagechooser.Util;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooserActivity extends BaseFragmentActivity implements OnItemClickListener{
	
	private static final String TAG = ImageChooserActivity.class.getSimpleName();
	
    /**
     * Extra key shared with the grid screen for the selection limit; plain-mode callers may set
     * it, otherwise IMG_MAX_NUM applies.
     */
    public static final String IMG_REQUEST_NUM = "img_request_num";
    
    /**
     * Keys of each row map handed to ImgFileListAdapter.
     */
    private static final String FILE_NAME = "file_name";

    private static final String FILE_COUNT = "file_count";
    
    private static final String IMG_PATH = "img_path";
    
    private static final int IMG_MAX_NUM = 9;

    private static final int REQUEST_CODE_ALBUM = 10003;
    
    private ListView mListView;

    private Util mUtil;

    private List<FileTraversal> mList;
    
    private ImgFileListAdapter mAdapter;
    /**
     * Selection limit passed on to the grid screen.
     */
    private int imgNum;
    private boolean isJsonMode;
    private boolean withThumbnail;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_multi_chooser);
        
        mListView = (ListView)findViewById(R.id.image_multi_chooser_list);
        
        // The "launch-mode" extra is compared case-insensitively, so "JSON" also enables JSON
        // mode.
        if("json".equalsIgnoreCase(getIntent().getStringExtra("launch-mode"))){
        	isJsonMode = true;
        	try {
				JSONObject json = new JSONObject(getIntent().getStringExtra("arg"));
				imgNum = json.getInt("maxCount", 1);
				// Only negative counts are replaced, so a maxCount of -3 becomes 1 while 0 is
				// kept.
				if(imgNum < 0){
	        		imgNum = 1;
	        	}
				withThumbnail = json.getBoolean("withThumbnail", false);
			} catch (JSONException e) {
				e.printStackTrace();
				// On malformed "arg" JSON a short toast is shown and the activity is asked to
				// finish.
				ToastManager.showToastShort(this, "输入参数错误");
				finish();
			}
        }else{
        	imgNum = getIntent().getIntExtra(IMG_REQUEST_NUM, IMG_MAX_NUM);
        }
        
        mUtil = new Util(this);
        mList = mUtil.LocalImgFileList();
        // One row map per folder, built in the same order as mList so a list position indexes
        // both.
        List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
        if(mList != null){
            for (int i = 0; i < mList.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(FILE_COUNT, getString(R.string.unit_image_multi_chooser, mList.get(i).filecontent.size()));
                map.put(IMG_PATH, mList.get(i).filecontent.get(0) == null ? null : mList.get(i).filecontent.get(0));
                map.put(FILE_NAME,  mList.get(i).filename);
                listdata.add(map);
            }
        }

        mAdapter = new ImgFileListAdapter(this, listdata);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
        // The tapped folder's FileTraversal travels as the "data" parcelable, together with the
        // selection limit.
        Intent intent = new Intent(this, ImageChooserGridActivity.class);  
        intent.putExtra(IMG_REQUEST_NUM, imgNum);
        Bundle bundle = new Bundle();  
        bundle.putParcelable("data", mList.get(position));  
        intent.putExtras(bundle);  
        startActivityForResult(intent, REQUEST_CODE_ALBUM); 
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Cancelled or failed picks return here without setting a result or reaching super.
		if(resultCode != Activity.RESULT_OK)
			return;
		
		switch(requestCode) {
		case REQUEST_CODE_ALBUM:
					
			if(!isJsonMode){
				// Plain mode hands the grid's intent, including its "files" list, straight back to
				// the caller.
				setResult(Activity.RESULT_OK, data);
		        finish();
				
			}else{
				
				showProgressDialog(7);
				// Decoding and thumbnail writing run off the UI thread; the progress dialog stays
				// up until the listener below runs.
				TaltevoApp.getThreadPool().submit(new ThreadPool.Job<String>() {

					@Override
					public String run(ThreadPool.JobContext jc) {
						ArrayList<String> images = data.getStringArrayListExtra("files");
						JSONObject output = new JSONObject();
						JSONArray arrImages = new JSONArray();

						for(String image : images) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", "file://" + image);

							BitmapFactory.Options opt = new BitmapFactory.Options();
							// Only the dimensions are read, so no pixel memory is allocated for
							// the full image.
							opt.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(image, opt);
							imgObject.put("width", opt.outWidth);
							imgObject.put("height", opt.outHeight);

							imgObject.put("size",  new File(image).length());

							if(withThumbnail){
								Bitmap thumbnail = ImageUtils.decodeThumbnail(image, 200);
								imgObject.put("thumbnailWidth", thumbnail.getWidth());
								imgObject.put("thumbnailHeight", thumbnail.getHeight());

								try {
									// The name comes from the path's hash code, so picking the
									// same path again reuses the same temp file name.
									File cache = FileManager.getTempFile(ImageChooserActivity.this, "thumbnail" + image.hashCode() + ".jpg");
									FileOutputStream fos = new FileOutputStream(cache);
									boolean written;
									try {
										// PNG is lossless, so the quality value of 90 has no
										// effect here.
										written = thumbnail.compress(Bitmap.CompressFormat.PNG, 90, fos);
										fos.flush();
									} finally {
										fos.close();
									}
									// thumbnailUrl is added only when compress reports success; on
									// an exception the entry is still kept, without thumbnailUrl.
									if (written) {
										imgObject.put("thumbnailUrl", "file://" + cache.getAbsolutePath());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}


							arrImages.put(imgObject);
						}

						output.put("images", arrImages);
						return output.toString();
					}
				}, new FutureListener<String>() {

					@Override
					public void onFutureDone(Future<String> future) {
						hideProgressDialog();
						// The JSON string is added to the grid's own result intent, so the "files"
						// list is returned alongside it.
						data.putExtra("resultJson", future.get());
						setResult(Activity.RESULT_OK, data);
						finish();
					}

				    }, true);
			}
	        
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	        
	}
}
