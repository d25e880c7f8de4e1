/*
 * Shows a swipeable pager of images, given either as a list of paths or URLs through the extras
 * set by activeActivity or as a JSON "arg" string. onCreate binds the views, reads the list and
 * start page, then installs the pager adapter. The adapter builds one PhotoView per page and fills
 * it through the ImageLoader, or in send mode from a decoded thumbnail; page changes keep the
 * title counter and the loader's current index in step. A long press opens a bottom dialog that
 * saves the current image to external storage or decodes a QR code from it, each on the app thread
 * pool behind a waiting dialog. Per-page rotation counts and decoded QR text are kept in sparse
 * arrays keyed by page position, and send mode adds a confirm button that returns the launching
 * intent as the result.
 */
package com.taltevo.android.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.imageviewer.HackyViewPager;
import com.taltevo.android.sdk.widget.imageviewer.PhotoView;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.support.qrcode.Decoder;
import com.taltevo.android.tools.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageViewerActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** 只是直接浏览图片，不显示选择按钮 **/
    public static final int ACTION_TYPE_BROWSE = 0;

    /** 选择图片发送，显示选择按钮 **/
    public static final int ACTION_TYPE_SEND = 1;

    /** action_type in Intent **/
    public static final String ACTION_TYPE = "action_type";

    /** url_array in intent **/
    public static final String ACTION_URL_ARRAY = "url_array";

    /** image_index in intent **/
    public static final String ACTION_IMAGE_INDEX = "image_index";

    /** 显示Activity */
    public static void activeActivity(Context context, ArrayList<String> urlArray, int imageIndex,
                                      int actionType) {
        // Packs the list, start index and mode under the public keys that initData reads back in
        // its non-JSON branch.
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putStringArrayListExtra(ACTION_URL_ARRAY, urlArray);
        intent.putExtra(ACTION_IMAGE_INDEX, imageIndex);
        intent.putExtra(ACTION_TYPE, actionType);
        context.startActivity(intent);
    }

    /** 显示Activity */
    public static void activeActivity(Context context, String bitmapUrl) {
        // Single-image shortcut: a one-entry list opened at index 0 in browse mode.
        ArrayList<String> urlArray = new ArrayList<String>();
        urlArray.add(bitmapUrl);
        activeActivity(context, urlArray, 0, ACTION_TYPE_BROWSE);
    }


    /** 图片列表 **/
    private ArrayList<String> urlArray;
    /**
     * Page shown first; in the JSON path it may be replaced by the position of the given url.
     */
    private int imageIndex;
    /**
     * Only the extras path sets this, so a JSON launch keeps the default 0, which is
     * ACTION_TYPE_BROWSE.
     */
    private int actionType;

    private HackyViewPager mViewer;
    private LinearLayout mLlConfirm;
    private Button mBtnConfirm;
    private ImageButton mBtnRotate;
    private ImageLoader mImageLoader;
    /**
     * One slot per url, filled by instantiateItem so the rotate button can reach the current
     * page's view; slots start as null.
     */
    private ArrayList<PhotoView> viewArray;

    /** 避免重复扫描读取二维码,同时二维码扫描速度很慢,放到内存中保存　**/
    private SparseArray<String> mQrCodeList = new SparseArray<>();
    private BottomDialog mBottomDialog;
    /**
     * Longer screen side in pixels, used as the decode size limit for both the loader and
     * send-mode thumbnails.
     */
    private int mMaxImageSize;
    /**旋转次数，每次旋转90度*/
    private int rotateCount= 0;
    /**
     * Rotation step count per page position, dropped whenever that page's view is rebuilt.
     */
    private SparseIntArray mRotateCounts = new SparseIntArray();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initData sets the adapter on mViewer and initListener
        // attaches listeners to views that are looked up there.
        initViews();
        initData();
        initListener();
    }

    public void initViews(){
        setContentView(R.layout.activity_image_viewer);
        mViewer = (HackyViewPager) findViewById(R.id.image_viewer_vp);
        mLlConfirm = (LinearLayout) findViewById(R.id.image_viewer_ll_confirm);
        mBtnConfirm = (Button) findViewById(R.id.image_viewer_btn_confirm);
        mBtnRotate = (ImageButton) findViewById(R.id.image_viewer_btn_rotate);
    }

    public void initData(){

        Intent intent = getIntent();
        // A JSON launch reads "arg" holding a "group" array of urls, an optional "url" and an
        // "index"; for example, an empty group with url a gives the list [a] at index 0.
        if ("json".equalsIgnoreCase(intent.getStringExtra("launch-mode"))) {
            try {
                JSONObject parser = new JSONObject(intent.getStringExtra("arg"));
                urlArray = new ArrayList<String>();
                String url = parser.getString("url", null);
                JSONArray group = parser.getJSONArraySecurity("group");
                for (int i=0, count = group.length(); i<count; i++) {
                    urlArray.add(group.getString(i));
                }
                if (0 == urlArray.size() && null != url) {
                    urlArray.add(url);
                }
                imageIndex = parser.getInt("index", 0);
                // If url is given and the entry at index differs, the index becomes url's
                // position: group [a,b,c] with url c and index 0 gives index 2, and a url not in
                // the list gives -1.
                if (null != url && 0 <= imageIndex && imageIndex < urlArray.size()) {
                    if (!url.equals(urlArray.get(imageIndex))) {
                        imageIndex = urlArray.indexOf(url);
                    }
                }
                // A negative index, whether passed in or produced by indexOf, shows a
                // parameter-error toast and requests finish.
                if (imageIndex < 0 ) {
                    ToastManager.showToastShort(this, R.string.toast_wrong_params);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The list is left empty, so the pager setup below sees zero pages.
                urlArray = new ArrayList<String>();
                ToastManager.showToastShort(this, R.string.toast_wrong_params);
                finish();
            }
        } else {
            urlArray = getIntent().getStringArrayListExtra(
                    ImageViewerActivity.ACTION_URL_ARRAY);
            imageIndex = getIntent().getIntExtra(ImageViewerActivity.ACTION_IMAGE_INDEX, 0);
            actionType = getIntent().getIntExtra(ImageViewerActivity.ACTION_TYPE,
                    ImageViewerActivity.ACTION_TYPE_BROWSE);
        }

        mMaxImageSize = Math.max(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);

        // Pre-filled with nulls so that viewArray.set(position, ...) in instantiateItem is in
        // range for every page.
        viewArray = new ArrayList<PhotoView>();
        for (int i = 0; i < urlArray.size(); i++) {
            viewArray.add(null);
        }
        mImageLoader = new ImageLoader(this, mMaxImageSize);

        // The adapter has to be set before setCurrentItem; otherwise the pager has no pages to
        // move to.
        mViewer.setAdapter(new ViewerPagerAdapter());
        mViewer.setCurrentItem(imageIndex);
        mImageLoader.setCurrentIndex(imageIndex);

        setActionBar(imageIndex);
        setVibility(actionType);
    }

    private void setActionBar(int imageIndex) {
        updateTitle(imageIndex);

    }

    private void updateTitle(int index) {
        // The counter is 1-based: index 2 of five images shows 3/5.
        getSupportActionBar().setTitle((index + 1) + "/" + this.urlArray.size());
    }

    /**
     * Any value other than the two constants leaves the confirm bar's layout visibility as it is.
     */
    private void setVibility(int actionType) {
        switch (actionType) {
            case ACTION_TYPE_BROWSE:
                mLlConfirm.setVisibility(View.GONE);
                break;
            case ACTION_TYPE_SEND:
                mLlConfirm.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void initListener(){
        mBtnConfirm.setOnClickListener(this);
        mBtnRotate.setOnClickListener(this);

        mViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {
                // Reads the pager's current item rather than a passed position, so the title and
                // the rebuilt options menu follow whichever page is current when a scroll starts
                // or settles.
                updateTitle(mViewer.getCurrentItem());
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps the loader's notion of the visible page in step with the pager.
                mImageLoader.setCurrentIndex(position);
            }});
    }

    @Override
    public void onClick(View v){
        if (v.getId() == R.id.image_viewer_btn_confirm) {

            // Hands back the launching intent unchanged, so the caller receives its own url list,
            // index and mode.
            setResult(RESULT_OK, getIntent());
            finish();

        }else if (v.getId() == R.id.image_viewer_btn_rotate){
            PhotoView mPhotoView = viewArray.get(mViewer.getCurrentItem());
            // Each press adds one step for the current page, and the angle is set from the total
            // rather than added to the view's rotation: presses give 90, 180, 270, 360 and onward.
            rotateCount = mRotateCounts.get(mViewer.getCurrentItem()) + 1;
            mRotateCounts.put(mViewer.getCurrentItem(), rotateCount);
            mPhotoView.setPhotoViewRotation(90*rotateCount);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.menu_qrcode: {
                // Passes the cached QR text for the current page, which is null unless scanQrCode
                // has already decoded that page.
                Decoder.getInstance().handleResult(ImageViewerActivity.this,
                        mQrCodeList.get(mViewer.getCurrentItem()));
                ret = true;
            } break;
            default: {
                ret = super.onOptionsItemSelected(item);
            } break;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Clears the loader cache and detaches drawable callbacks across the whole view tree
        // before the superclass teardown.
        mImageLoader.clearCache();
        unbindDrawables(findViewById(R.id.image_viewer_main_layout));
        System.gc();
        super.onDestroy();
    }

    private class ViewerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urlArray.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(ImageViewerActivity.this);
            // A fresh PhotoView starts unrotated, so the page's stored count is dropped to match
            // it.
            mRotateCounts.delete(position);
            // viewのレイアウトをセットする
            switch (actionType) {
                case ACTION_TYPE_BROWSE: {
                    // Browse mode loads through the ImageLoader, using the full-size url from
                    // transformPath and passing the page position.
                    String url = transformPath(urlArray.get(position));
                    mImageLoader.displayImage(url, photoView, position);
                    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } break;
                case ACTION_TYPE_SEND: {
                    // Send mode treats the entry as a local path and decodes it synchronously,
                    // bounded by mMaxImageSize.
                    Bitmap bitmap = ImageUtils.decodeThumbnail(urlArray.get(position), mMaxImageSize);
                    photoView.setImageBitmap(bitmap);
                    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } break;
                // Any other mode adds an empty view sized to its content and loads no image.
                default: {
                    container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } break;
            }
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleSave();
                    return true;
                }
            });
            // Records the view under its position so that onClick can rotate it.
            viewArray.set(position, photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the page view and lets the loader release what it holds for it; the
            // viewArray slot keeps the old reference until the page is instantiated again.
            container.removeView((View) view);
            mImageLoader.destroyImage((PhotoView) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void handleSave() {

        // The dialog is built once and reused on later long presses; item id 0 saves, id 1 scans a
        // QR code, and id 2 (cancel) falls to the default case and does nothing.
        if(null != mBottomDialog) {
            mBottomDialog.show();
            return;
        }
        ArrayList<BottomDialogItem> itemList = new ArrayList<>();
        itemList.add(new BottomDialogItem(0, R.string.button_save_img, BottomDialogItem.ItemStyle.STYLE_WHITE));
        itemList.add(new BottomDialogItem(1, R.string.button_scan_qrcode, BottomDialogItem.ItemStyle.STYLE_WHITE));
        itemList.add(new BottomDialogItem(2, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));

        mBottomDialog = new BottomDialog(this, itemList, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                switch (item.id) {
                    case 0: {
                        //save bitmap
                        saveOutImage();
                    } break;
                    case 1: {
                        //scan qrcode
                        scanQrCode();
                    } break;
                    default:break;
                }
            }
        });
        mBottomDialog.show();
    }

    /**
     * Only urls starting with http are changed, and only in browse mode, where the thumbnail
     * marker is removed to reach the full image: a/b.thumbnail.jpg becomes a/b.jpg. Other urls and
     * null come back as given.
     */
    private String transformPath(String url){
        String response = url;
       if(null!=url &&url.startsWith("http")){
           switch (actionType) {
               case ACTION_TYPE_BROWSE: {

                   response = url;
                   if(url.contains(".thumbnail.")){
                       response = url.replaceAll(".thumbnail.", ".");
                   }
               } break;
               case ACTION_TYPE_SEND: {
                   response = url;
               } break;
               default: {
                   response = url;
               } break;
           }
       }
        return response;
    }

    private void scanQrCode(){
        // The page index is captured before the job starts, so the result is stored and reported
        // for the page that was current when the scan began.
        final int index = mViewer.getCurrentItem();
        // A result decoded earlier for this page is reused without touching any bitmap.
        if (null != mQrCodeList.get(index)) {
            Decoder.getInstance().handleResult(ImageViewerActivity.this,
                    mQrCodeList.get(index));
        } else {
            // 展示 loading dialog.
            showWaitingDialog();
            ThreadPool.Job<String> job = new ThreadPool.Job<String>() {
                @Override
                public String run(ThreadPool.JobContext jc) {
                    String qrCodePath = urlArray.get(index);
                    qrCodePath = transformPath(qrCodePath);
                    String ret = null;
                    // Decodes only from the bitmap the loader has cached under the full-size url;
                    // if none is cached, the job returns null and the failure toast is shown.
                    Bitmap decodeBitmap = mImageLoader.getCacheBitmap(qrCodePath);
                    if(null != decodeBitmap){
                        int maxWidth = 1000;
                        int width = decodeBitmap.getWidth();
                        int height = decodeBitmap.getHeight();
                        int max = Math.max(width, height);
                        // The scale brings the longer side down to 1000 px: for a 2000x1500
                        // bitmap, max is 2000, so the scale is 1000/2000 = 0.5.
                        if (max > maxWidth) {
                            float scale = (float) maxWidth / max;
                            Bitmap bitmap = ImageUtils.resizeBitmapByScale(decodeBitmap,
                                    scale, false);
                            Decoder.getInstance().handleQRCodeFormPhoto(decodeBitmap);
                            if (null != bitmap && !bitmap.isRecycled()){
                                bitmap.recycle();
                            }
                        }
                        ret = Decoder.getInstance().handleQRCodeFormPhoto(decodeBitmap);
                    }
                    return ret;
                }
            };
            TaltevoApp.getThreadPool().submit(job, new FutureListener<String>() {

                @Override
                public void onFutureDone(Future<String> future) {
                    // The waiting dialog is hidden first, whether or not decoding found anything.
                    hideProgressDialog();
                    String ret = future.get();
                    // Only a non-null result is cached under the captured index, so a failed scan
                    // runs again on the next request.
                    if (null != ret) {
                        // 记录二维码
                        mQrCodeList.append(index, ret);
                        Decoder.getInstance().handleResult(ImageViewerActivity.this,
                                ret);
                    } else {
                        ToastManager.showToastShort(ImageViewerActivity.this,
                                R.string.scan_qrcode_fail);
                    }
                }
            }, true);
        }
    }

    private void saveOutImage(){

        // Creates the album folder on external storage if it is missing; each file is named from
        // the millisecond timestamp plus .jpg, so separate saves get separate names.
        File albumPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/taltevo/Android_Officeasy//pic/");
        if (!albumPath.exists()) {
            albumPath.mkdirs();
        }
        // 生成相册唯一路径
        final String outPath = albumPath.getPath() + "/" + System.currentTimeMillis() + ".jpg";

        // 展示 loading dialog.
        showWaitingDialog();
        ThreadPool.Job<Integer> job = new ThreadPool.Job<Integer>() {
            @Override
            public Integer run(ThreadPool.JobContext jc) {
                int result = -1;
                File file = new File(outPath);
                // The job reads the pager's current page when it runs, not when the dialog was
                // opened.
                String url = urlArray.get(mViewer.getCurrentItem());
                url = transformPath(url);
                mImageLoader.saveOut(url, file.getAbsolutePath());
                // Success is judged only by whether saveOut left a file at the path; a file that
                // exists is announced to the media scanner so the media store indexes it.
                if (file.exists()) {
                    // 扫描相册
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    ImageViewerActivity.this.sendBroadcast(intent);
                    result = R.string.toast_save_success;
                } else {
                    result = R.string.toast_save_fail;
                }
                return result;
            }
        };
        TaltevoApp.getThreadPool().submit(job, new FutureListener<Integer>() {

            @Override
            public void onFutureDone(Future<Integer> future) {
                hideProgressDialog();
                int resId = future.get();
                // The job returns a string resource id; on success the toast shows the saved path
                // through qrcode_save_to.
                if (R.string.toast_save_success == resId) {
                    ToastManager.showToastLong(ImageViewerActivity.this,
                            getString(R.string.qrcode_save_to, outPath));
                } else {
                    ToastManager.showToastShort(ImageViewerActivity.this,
                            future.get());
                }
            }
        }, true);
    }

    /**
     * 释放内存
     */
    private void unbindDrawables(View view) {
        // Walks the tree depth-first, clearing each background's callback and emptying each group
        // after its children are handled, so drawables stop referring back to the views.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

}
