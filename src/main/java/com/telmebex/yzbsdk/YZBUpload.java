/*
 * Uploads a local file to the server in chunks. registerApp stores the key and secret; init asks
 * for a session id and upload host; upload then checks those and the file, calls the host's upload
 * init to learn the largest block size, and starts a ChunkedUploadTask that reports to the
 * listener. Status and cancel calls go to the task from the latest upload. Failures that occur
 * before a task exists receive the placeholder initTask.
 */
package com.telmebex.yzbsdk;

import android.content.Context;
import android.text.TextUtils;

import com.telmebex.apihelper.ApiHelper;
import com.telmebex.apihelper.JsonParserUtil;
import com.telmebex.apihelper.MyRequestCallBack;
import com.telmebex.apihelper.bean.UploadInfoEntity;
import com.telmebex.upload.ChunkedUploadTask;
import com.telmebex.upload.UploadConfig;
import com.telmebex.util.Log2;

import java.io.File;

/**
 * 上传视频
 * 
 */
public class YZBUpload {
    private static final String TAG = YZBUpload.class.getSimpleName();
    /**
     * The context from the first getInstance call is kept; contexts passed later are ignored.
     */
    private static YZBUpload mInstance;
    Context mContext;
    String mAppKeyId;
    String mAppKeySecret;
    String mSessionId;
    private String mUid;

    private String mTaskId;
    String mUploadHost;
    File mUploadFile;
    /**
     * Replaced by the server's max_block_size when that is positive, and the new value carries
     * over to later uploads.
     */
    int mPartSize = UploadConfig.DEFAULT_PART_SIZE;
    ChunkedUploadTask mService = null;

    private YZBUpload(Context context) {
        this.mContext = context;
    }

    /**
     * 获取YZBUpload对象实例
     * 
     * @param context
     * @return
     */
    public static YZBUpload getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new YZBUpload(context);
        }
        return mInstance;
    }

    public void registerApp(String appKey, String appSecret) {
        mAppKeyId = appKey;
        mAppKeySecret = appSecret;
    }

    /**
     * Must follow registerApp. mSessionId and mUploadHost are set only on success, and upload
     * refuses to run until both are non-empty.
     */
    public void init(String uid, final IYZBUpload.InitListener listener) {
        mUid = uid;
        ApiHelper.getInstance(mContext).sdkGetUploadUrl(mAppKeyId, mAppKeySecret, mUid, new MyRequestCallBack<UploadInfoEntity>() {

            @Override
            public void onSuccess(UploadInfoEntity data) {
                mSessionId = data.getSid();
                mUploadHost = data.getUpload_url();
                listener.onSuccess(mSessionId);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onFailed(IYZBUpload.ERROR_GET_UPLOAD_URL, errMsg);
            }
            
            @Override
            public void onError(String errMsg) {
                // E_APP_INVALID_KEY_SECRET maps to ERROR_CHECK_SIGN with an empty message; every
                // other error maps to ERROR_GET_UPLOAD_URL with the server's text.
                if (errMsg.equals("E_APP_INVALID_KEY_SECRET")) {
                    listener.onFailed(IYZBUpload.ERROR_CHECK_SIGN, "");
                } else {
                    listener.onFailed(IYZBUpload.ERROR_GET_UPLOAD_URL, errMsg);
                }
                super.onError(errMsg);
            }
        });
    }

    public void upload(String filePath, final IYZBUpload.UploadListener listener) {
        // Fails with ERROR_INIT when init has not succeeded.
        if (TextUtils.isEmpty(mSessionId) || TextUtils.isEmpty(mUploadHost)) {
            listener.onUploadFailed(initTask, IYZBUpload.ERROR_INIT);
            return;
        }
        // check uploadFile
        final File uploadFile = mUploadFile = new File(filePath);
        // A missing path or a directory fails with ERROR_FILE_NOT_EXIST.
        if (!mUploadFile.exists() || !mUploadFile.isFile()) {
            listener.onUploadFailed(initTask, IYZBUpload.ERROR_FILE_NOT_EXIST);
            return;
        }

        long fileSize = mUploadFile.length();
        ApiHelper.getInstance(mContext).uploadInit(mUploadHost, mSessionId, fileSize, mUploadFile.getName(), new MyRequestCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    // Parses the body into JSON, takes its result info, parses that into JSON and
                    // reads max_block_size from it; a value of 0 or below keeps the current part
                    // size.
                    int size = JsonParserUtil.getInt(JsonParserUtil.getJsonObject(JsonParserUtil.getResultInfo(JsonParserUtil.getJsonObject(data))),
                            "max_block_size");
                    if (size > 0) {
                        mPartSize = size;
                    }
                    // Each upload replaces mService, so getPublishStatus and cancelUpload act on
                    // the newest task. The listener and credentials are set before start.
                    mService = new ChunkedUploadTask(uploadFile, mSessionId, mUploadHost, mPartSize, mContext);
                    mService.setListener(listener);
                    mService.init(mAppKeyId, mAppKeySecret);
                    mService.start();
                } else {
                    // An empty reply from the host also counts as ERROR_INIT.
                    listener.onUploadFailed(initTask, IYZBUpload.ERROR_INIT);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Request failures are reported as ERROR_NETWORK, and onError below reports
                // ERROR_SYSTEM.
                listener.onUploadFailed(initTask, IYZBUpload.ERROR_NETWORK);
            }
            
            @Override
            public void onError(String msg) {
                listener.onUploadFailed(initTask, IYZBUpload.ERROR_SYSTEM);
                super.onError(msg);
            }
        });
    }

    /**
     * Placeholder passed to failure callbacks before a real task exists: ids are null and sizes
     * and progress are 0.
     */
    UploadTask initTask = new UploadTask() {
        @Override
        public String getTaskId() {
            return null;
        }

        @Override
        public long getTotalSize() {
            return 0;
        }

        @Override
        public long getCurrent() {
            return 0;
        }

        @Override
        public int getUploadProgress() {
            return 0;
        }

        @Override
        public int getPublishProgress() {
            return 0;
        }

        @Override
        public String getVid() {
            return null;
        }

        @Override
        public String getThumbUrl() {
            return null;
        }
    };
    
    /**
     * Returns PUBLISH_INVALID until the first upload gets its task; after that the latest task
     * answers.
     */
    public int getPublishStatus(String uploadId) {
        if (mService != null) {
           return mService.getStatus(uploadId);
        }
        return IYZBUpload.PUBLISH_INVALID;
    }

    /**
     * Cancels only when uploadId equals the session id from init and the latest task is running;
     * otherwise it logs a warning and does nothing.
     */
    public void cancelUpload(String uploadId) {
        // 判断会话和上传服务是否存在
        if (!uploadId.equals(mSessionId) || mService == null || !mService.isRunning()) {
            Log2.w(TAG, "can not cancel upload, sid=" + uploadId);
            return;
        }

        mService.cancel();
    }
}
