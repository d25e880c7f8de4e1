/*
 * Wraps a DropboxSession so callers can log in, list one remote folder and download a remote file
 * to a local path, with results reported through a DropboxListener. loadDir and loadFile each
 * start a background task and keep it in a list, so cancel can stop all pending work. Each task
 * removes itself from that list once it has posted its result. Dropbox SDK exceptions from either
 * task become a DropboxResult via parseDropboxException. Static helpers decide whether login can
 * go through a browser or an installed Dropbox app whose signature is in a fixed list, and logout
 * closes the session and notifies the change listener.
 */
package com.belrozo.videobox.dropbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxSSLException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.AppKeyPair;
import com.belrozo.cmmlib.AppUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.ZMAsyncTask;

public class Dropbox {
    private static final String TAG = Dropbox.class.getSimpleName();
    /**
     * Stays null when DropboxSession construction throws in the constructor, and the operations
     * below check for that and fail softly or do nothing.
     */
    private DropboxSession mSdkSession;

    /**
     * Holds only unfinished tasks: each is added when started and removes itself in onPostExecute,
     * and cancel() empties both lists.
     */
    private ArrayList<AsyncLoadDir> mDirAsyncLoader = new ArrayList<AsyncLoadDir>();
    private ArrayList<AsyncFileDownload> mAsyncFileDownloads = new ArrayList<Dropbox.AsyncFileDownload>();

    private DropboxListener mListener = null;
    /**
     * Set when login starts, not when authorization succeeds, so it can be true while
     * isAuthorized() is still false.
     */
    private boolean mbHasLogin = false;

    private DropboxChangeListener mChangeListener = null;
    
    /**
     * Hex strings compared in hasDropboxApp against Signature.toCharsString() of the installed
     * package's signatures.
     */
    private static final String[] DROPBOX_APP_SIGNATURES = {
        "308202223082018b02044bd207bd300d06092a864886f70d01010405003058310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f3110300e060355040a130744726f70626f783112301006035504031309546f6d204d65796572301e170d3130303432333230343930315a170d3430303431353230343930315a3058310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f3110300e060355040a130744726f70626f783112301006035504031309546f6d204d6579657230819f300d06092a864886f70d010101050003818d0030818902818100ac1595d0ab278a9577f0ca5a14144f96eccde75f5616f36172c562fab0e98c48ad7d64f1091c6cc11ce084a4313d522f899378d312e112a748827545146a779defa7c31d8c00c2ed73135802f6952f59798579859e0214d4e9c0554b53b26032a4d2dfc2f62540d776df2ea70e2a6152945fb53fef5bac5344251595b729d4810203010001300d06092a864886f70d01010405000381810055c425d94d036153203dc0bbeb3516f94563b102fff39c3d4ed91278db24fc4424a244c2e59f03bbfea59404512b8bf74662f2a32e37eafa2ac904c31f99cfc21c9ff375c977c432d3b6ec22776f28767d0f292144884538c3d5669b568e4254e4ed75d9054f75229ac9d4ccd0b7c3c74a34f07b7657083b2aa76225c0c56ffc",
        "308201e53082014ea00302010202044e17e115300d06092a864886f70d01010505003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3131303730393035303331375a170d3431303730313035303331375a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730819f300d06092a864886f70d010101050003818d003081890281810096759fe5abea6a0757039b92adc68d672efa84732c3f959408e12efa264545c61f23141026a6d01eceeeaa13ec7087087e5894a3363da8bf5c69ed93657a6890738a80998e4ca22dc94848f30e2d0e1890000ae2cddf543b20c0c3828deca6c7944b5ecd21a9d18c988b2b3e54517dafbc34b48e801bb1321e0fa49e4d575d7f0203010001300d06092a864886f70d0101050500038181002b6d4b65bcfa6ec7bac97ae6d878064d47b3f9f8da654995b8ef4c385bc4fbfbb7a987f60783ef0348760c0708acd4b7e63f0235c35a4fbcd5ec41b3b4cb295feaa7d5c27fa562a02562b7e1f4776b85147be3e295714986c4a9a07183f48ea09ae4d3ea31b88d0016c65b93526b9c45f2967c3d28dee1aff5a5b29b9c2c8639"
    };

    public interface DropboxChangeListener
    {
        void onLogout(Dropbox dropbox);
    }
    
    /**
     * Any Throwable from creating the session is swallowed and mSdkSession stays null. The result
     * listener starts as null and must be supplied through setListener before any callbacks are
     * delivered.
     */
    public Dropbox(Context context, DropboxChangeListener mChangeListener) {
        mListener = null;
        this.mChangeListener = mChangeListener;
        try {
            mSdkSession = new DropboxSession(context);
        } catch (Throwable e) {
        }
    }
    
    /**
     * Returns false when DropboxSession throws instead of passing the error on.
     */
    public static boolean setAppKeyPair(Context mContext, String appKey, String appSecret) {
        boolean res = false;
        try {
            res = DropboxSession.setAppKeyPair(mContext, appKey, appSecret);
        } catch (Throwable e) {
        }

        return res;
    }

    /**
     * Returns null when DropboxSession throws.
     */
    public static AppKeyPair getAppKeyPair(Context mContext) {
        AppKeyPair c = null;
        try {
            c = DropboxSession.getAppKeyPair(mContext);
        } catch (Throwable e) {
        }

        return c;
    }

    public void setListener(DropboxListener listener) {
        mListener = listener;
    }

    /******************************************************************************
     * Normal Operation
     ******************************************************************************/
    public void login(Context context) {
        if (mSdkSession == null) {
            return;
        }
        // The flag is set before startAuth even though authorization finishes later;
        // refreshAuthStatus completes it through endAuth.
        mbHasLogin = true;
        mSdkSession.startAuth(context);

    }

    public void logout() {
        mbHasLogin = false;
        if (mSdkSession != null) {
            mSdkSession.close();
        }
        // mChangeListener is used without a null check, so the constructor must be given a
        // non-null one; DropboxMgr passes itself and drops its reference here.
        mChangeListener.onLogout(this);
    }

    public void refreshAuthStatus() {
        if (mSdkSession != null) {
            // Finishes the flow that login began with startAuth; without this call the session is
            // not authorized.
            mSdkSession.endAuth();
        }
    }
    
    public boolean hasLogin() {
        return mbHasLogin;
    }

    public boolean isAuthorized() {
        return mSdkSession != null && mSdkSession.isAuthed();
    }

    public boolean loadDir(String dir) {
        // The request is rejected before any task starts when there is no session, it is not
        // authorized yet, or the path is null or empty, and in that case the listener is never
        // called.
        if (mSdkSession == null || !mSdkSession.isAuthed() || dir == null || dir.length() <= 0) {
            return false;
        }

        asyncLoadDir(dir);
        return true;
    }

    public boolean cancel() {
        // Every tracked task is cancelled with interruption allowed and the lists are emptied; the
        // method always returns true.
        if (mDirAsyncLoader.size() > 0) {
            for (AsyncLoadDir dirLoader : mDirAsyncLoader) {
                dirLoader.cancel(true);
            }
            mDirAsyncLoader.clear();
        }
        if (mAsyncFileDownloads.size() > 0) {
            for (AsyncFileDownload fileDownload : mAsyncFileDownloads) {
                fileDownload.cancel(true);
            }
            mAsyncFileDownloads.clear();
        }
        return true;
    }

    public boolean loadFile(String filePath, String outDir) {
        // The local target path comes from AppUtil using outDir and filePath; a null or empty
        // result aborts without starting a task.
        String localPath = AppUtil.getShareCachePathByExtension(outDir, filePath);
        if (StringUtil.isEmptyOrNull(localPath)) {
            return false;
        }

        // Unlike loadDir there is no authorization check here; the task itself reports
        // INTERNAL_ERR through onLoadFile when the session is missing.
        AsyncFileDownload asyncFileDownload = new AsyncFileDownload(filePath, localPath);
        mAsyncFileDownloads.add(asyncFileDownload);
        asyncFileDownload.execute();
        return true;
    }

    private void asyncLoadDir(String dir) {
        AsyncLoadDir asyncLoadDir = new AsyncLoadDir(dir);
        mDirAsyncLoader.add(asyncLoadDir);
        asyncLoadDir.execute();
    }

    protected String checkDir(String dir) {
        // Null or empty means the root, so checkDir("") returns "/".
        if (dir == null || dir.equals("")) {
            dir = "/";
        }
        return dir;
    }

    private DropboxResult parseDropboxException(DropboxException e) {
        // INTERNAL_ERR is the default for a null exception and for any exception type not matched
        // below.
        DropboxResult res = DropboxResult.INTERNAL_ERR;

        if (e == null) {
            return res;
        }

        if (e instanceof DropboxSSLException) {
            res = DropboxResult.SSL_EXCEPTION;
        } else if (e instanceof DropboxUnlinkedException) {
            // The AuthSession wasn't properly authenticated or user unlinked.
            // This session needs to be re-authed
            res = DropboxResult.UNLINKED;
        } else if (e instanceof DropboxServerException) {
            DropboxServerException se = (DropboxServerException) e;
            switch (se.error) {
            // A 302 redirect is reported the same way as a 404.
            case 302:
                // redirect
                res = DropboxResult.NOT_FOUND;
                break;
            // 304, 403 and 415 break without changing res, so they are reported as INTERNAL_ERR,
            // the same as the default branch.
            case DropboxServerException._304_NOT_MODIFIED:
                break;
            // A 400 response is grouped with 401 and reported as UNAUTHORIZED.
            case DropboxServerException._400_BAD_REQUEST:
            case DropboxServerException._401_UNAUTHORIZED:
                // Unauthorized
                res = DropboxResult.UNAUTHORIZED;
                break;
            case DropboxServerException._403_FORBIDDEN:
                // Not allowed to access this
                break;
            case DropboxServerException._404_NOT_FOUND:
                // path not found (or if it was the thumbnail, can't be
                // thumbnailed)
                res = DropboxResult.NOT_FOUND;
                break;
            case DropboxServerException._406_NOT_ACCEPTABLE:
                // too many entries to return
                res = DropboxResult.NOT_ACCEPTABLE;
                break;
            case DropboxServerException._415_UNSUPPORTED_MEDIA_TYPE:
                // can't be thumbnailed
                break;
            case DropboxServerException._503_SERVICE_UNAVAILABLE:
                // service unavailable
                res = DropboxResult.SERVICE_UNAVAILABLE;
                break;
            case DropboxServerException._507_INSUFFICIENT_STORAGE:
                // user is over Dropbox storage quota
                res = DropboxResult.INSUFFICIENT_STORAGE;
                break;
            case DropboxServerException._500_INTERNAL_SERVER_ERROR:
            case DropboxServerException._502_BAD_GATEWAY:
                // server error 500
                res = DropboxResult.SERVICE_UNAVAILABLE;
                break;
            default:
                res = DropboxResult.INTERNAL_ERR;
                break;
            }
        } else if (e instanceof DropboxIOException) {
            // Network error
            res = DropboxResult.IO_EXCEPTION;
        }
        return res;
    }

    /**
     * Fetches one folder's metadata in the background and hands its child entries to the listener.
     */
    private class AsyncLoadDir extends ZMAsyncTask<Void, Long, DropboxResult> {
        /**
         * Set by onCancelled and checked both before and after the request, so a cancel that
         * arrives during metadata turns a successful fetch into CANCELED.
         */
        private boolean mCanceled = false;
        private String mDir = "";
        private ArrayList<DropboxAPI.Entry> mFileEntries = new ArrayList<DropboxAPI.Entry>();

        public AsyncLoadDir(String dir) {
            mDir = checkDir(dir);
        }

        @Override
        protected void onCancelled() {
            mCanceled = true;
        }

        @Override
        protected DropboxResult doInBackground(Void... params) {
            if (mCanceled) {
                return DropboxResult.CANCELED;
            }

            if (null == mSdkSession) {
                return DropboxResult.INTERNAL_ERR;
            }
            mFileEntries.clear();
            try {
                // Asks for at most 1000 entries with their contents included; the 406 case in
                // parseDropboxException covers a folder over that limit.
                DropboxAPI.Entry dirent = mSdkSession.metadata(mDir, 1000, null, true, null);
                // A null reply, or a path that is a file rather than a folder, is reported as
                // INTERNAL_ERR.
                if (null != dirent && dirent.isDir) {
                    if (null != dirent.contents) {
                        mFileEntries.addAll(dirent.contents);
                    }
                } else {
                    return DropboxResult.INTERNAL_ERR;
                }
            } catch (DropboxException e) {
                return parseDropboxException(e);
            }
            return mCanceled ? DropboxResult.CANCELED : DropboxResult.OK;
        }

        @Override
        protected void onPostExecute(DropboxResult result) {
            if (mListener != null) {
                // The entry list goes to the listener even on failure; it was cleared at the
                // start, so a failed request delivers an empty list.
                mListener.onLoadDir(result, mDir, mFileEntries);
            }

            // Removing itself keeps the tracking list limited to tasks still running.
            if (mDirAsyncLoader.contains(this)) {
                mDirAsyncLoader.remove(this);
            }
        }
    }

    /**
     * Streams one remote file into mOutPath and relays byte progress to the listener.
     */
    private class AsyncFileDownload extends ZMAsyncTask<Void, Long, DropboxResult> {

        private boolean mCanceled = false;
        private String mPath = "";
        private String mOutPath = "";

        public AsyncFileDownload(String path, String outPath) {
            mOutPath = outPath;
            mPath = path;
        }

        /**
         * The SDK calls this during getFile; publishProgress passes the (progress, total) pair on
         * to onProgressUpdate in that order.
         */
        private ProgressListener mProgressListener = new ProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
                publishProgress(progress, total);
            }

        };

        @Override
        protected void onCancelled() {
            mCanceled = true;
        }

        @Override
        protected DropboxResult doInBackground(Void... params) {
            DropboxResult res = DropboxResult.INTERNAL_ERR;
            // A missing session, a null output path, or a null or empty remote path all return
            // INTERNAL_ERR before the cancel check.
            if (null == mSdkSession || null == mOutPath || null == mPath || mPath.length() <= 0) {
                return res;
            }

            if (mCanceled) {
                return DropboxResult.CANCELED;
            }

            OutputStream out = null;
            try {
                // Creates or truncates the local file; if it cannot be opened,
                // FileNotFoundException is reported as INTERNAL_ERR.
                out = new FileOutputStream(mOutPath);
                mSdkSession.getFile(mPath, null, out, mProgressListener);
                // A cancel that arrives during the download still yields CANCELED after getFile
                // returns, and the local file is left as written.
                res = mCanceled ? DropboxResult.CANCELED : DropboxResult.OK;
            } catch (FileNotFoundException e) {
                res = DropboxResult.INTERNAL_ERR;
            } catch (DropboxException e) {
                res = parseDropboxException(e);
            } finally {
                // The stream is closed on every path; a failure to close is ignored because res
                // has already been decided.
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }

            return res;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // Index 0 is bytes loaded and index 1 is the total, matching the order given to
            // publishProgress.
            long progress = values[0];
            long total = values[1];
            if (mListener != null) {
                mListener.onLoadFileProgress(progress, total);
            }
        }

        @Override
        protected void onPostExecute(DropboxResult result) {
            if (mListener != null) {
                // Reports the remote path first and the local output path second.
                mListener.onLoadFile(result, mPath, mOutPath);
            }

            if (mAsyncFileDownloads.contains(this)) {
                mAsyncFileDownloads.remove(this);
            }
        }
    }

    /**
     * Load Dir listener
     */
    public interface DropboxListener {
        /**
         * Called when a loadDir task finishes, with its result, the folder path after checkDir,
         * and the entries gathered.
         */
        public void onLoadDir(DropboxResult result, String path, List<DropboxAPI.Entry> entries);

        /**
         * path is the remote file and filePath is the local file it was written to.
         */
        public void onLoadFile(DropboxResult result, String path, String filePath);

        /**
         * Byte counts exactly as passed to the SDK ProgressListener.
         */
        public void onLoadFileProgress(long loaded, long total);
    }
    
    /*
     * Login is supported if either a browser or the Dropbox app can handle the authentication.
     */
    public static boolean isDropboxLoginSupported(Context context) {
        // Either route is enough for login to be offered.
        return canAuthViaBrowser(context) || hasDropboxApp(context);
    }

    /**
     * Returns whether any activity can open the Dropbox web site for authentication.
     *
     * @param context activity context.
     * @return true iff at least one activity handles the Dropbox https URI.
     */
    private static boolean canAuthViaBrowser(Context context) {
        boolean found = false;
        PackageManager manager = context.getPackageManager();
        if (manager != null) {
            // Any activity able to view the Dropbox https site counts as a browser route.
            Uri uriScheme = Uri.parse("https://www.dropbox.com:443");
            Intent query = new Intent(Intent.ACTION_VIEW, uriScheme);

            // The value of MATCH_DEFAULT_ONLY, so only activities that can be started by an
            // implicit intent are counted.
            int flag = 0x10000; //PackageManager.MATCH_DEFAULT_ONLY;

            List<ResolveInfo> schemes = manager.queryIntentActivities(query, flag);

            // A null or empty result means no browser route.
            found = (schemes != null && schemes.size() > 0);
        }

        return found;
    }

    /**
     * Action that the Dropbox app's login activity must answer to.
     */
    private static final String ACTION_AUTHENTICATE_V2 = "com.dropbox.android.AUTHENTICATE_V2";
    private static boolean hasDropboxApp(Context context) {
        // Verify that the Dropbox app is installed and supports the app login.
        PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent();
        // Restricting the intent to this package means only that package's activities are matched.
        intent.setPackage("com.dropbox.android");
        intent.setAction(ACTION_AUTHENTICATE_V2);

        // Look for all components which can handle this intent
        final List<ResolveInfo> providers = pm.queryIntentActivities(intent, 0);

        // Exactly one handler is expected
        if ((providers == null) || (providers.size() != 1)) {
            return false;
        }

        // Resolve it to a single activity
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return false;
        }

        PackageInfo dropboxPackageInfo;
        try {
            // Signatures are requested so the loop below can check them; a package that cannot be
            // found returns false.
            dropboxPackageInfo = pm.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        // Finally, validate that the app is signed by dropbox
        for (Signature signature : dropboxPackageInfo.signatures) {
            // Returns true as soon as any signature of the package equals any accepted string; if
            // none match, the result is false.
            for (String dropboxSignature : DROPBOX_APP_SIGNATURES) {
                if (dropboxSignature.equals(signature.toCharsString())) {
                    return true;
                }
            }
        }

        return false;
    }


}
