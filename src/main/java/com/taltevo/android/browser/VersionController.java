/*
 * Keeps versioned copies of web resources in an external cache folder named webversion, with one
 * subfolder per version. A JSON manifest for each version sits in the app's files directory, and
 * the current version number is kept in default shared preferences. A single instance is built
 * lazily through get, which reads the stored version and prepares the cache folder. checkVersion
 * submits a pool job that, given a remote description, either re-verifies the current files or
 * starts a thread that merges manifests, copies or downloads files and records the result through
 * notifyNewVersion. Registered listeners hear whether an update thread is still running.
 */
package com.taltevo.android.browser;

import android.content.Context;
import android.preference.PreferenceManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Controls the locally cached web resources and their versions.
 */
public class VersionController {
    private static final String TAG = VersionController.class.getSimpleName();
    private Context context;
    private ThreadPool threadPool;
    /**
     * Version whose folder getCurrentPath points at; it is loaded from the WebVersion preference
     * in the constructor and replaced only by notifyNewVersion.
     */
    private int currentVersion;
    /**
     * Guarded by synchronizing on the list itself in addListener, removeListener and
     * notifyChanged.
     */
    private ArrayList<Listener> listeners = new ArrayList<Listener>();
    /**
     * Number of update threads currently running
     */
    private int doing;

    /**
     * Receives true while at least one update thread has raised doing and not yet lowered it, and
     * false otherwise.
     */
    public interface Listener {
        void onChanged(boolean updateing);
    }

    //清理历史版本号
    public VersionController clearHistoryVersion() {
        // Only entries named for the current version survive; with currentVersion 16 the name is
        // version16, so a cache folder or files-dir manifest called version15 is removed.
        String betterVersion = "version" + this.currentVersion;
        // listFiles returns null when cacheDir is missing or is not a folder, and then neither
        // location is scanned and PathManager is not called.
        if (new File(cacheDir).listFiles() != null) {
            //files path:/sdcard/Android/data/com.taltevo.android/cache/webversion/version16
            for (File file : new File(cacheDir).listFiles()) {
                if (file.getName().equals(betterVersion)) {
                    continue;
                } else {
                    // Every other entry in the cache folder goes to Utiles.clearFile, including
                    // the config folder that notifyNewVersion writes into.
                    Utiles.clearFile(file);
                }
            }
            //files path:data/data/com.taltevo.park/files/version50
            for (File file : this.context.getFilesDir().listFiles()) {
                // Only plain files whose names start with version are considered, so other data in
                // the files directory is left in place.
                if (file.isFile()) {
                    String name = file.getName();
                    if (name.startsWith("version")) {
                        if (file.getName().equals(betterVersion)) {
                            continue;
                        } else {
                            file.delete();
                        }
                    } else {
                        continue;
                    }
                }
            }
            PathManager.clearWebHistoryVersion(context);
        }
        // Returns this so that calls can be chained.
        return this;
    }

    /**
     * Current web resources address
     */
    public String getCurrentPath() {
        return MyWebView.IS_DEBUG
                ? SharedPreferenceManager.getString(context, "web_server_path", "")
                : "file://" + cacheDir + "/version" + currentVersion + "/release";
    }

    public boolean isLocally() {
        return getCurrentPath().startsWith("file://");
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    private static VersionController sController;

    /**
     * Double-checked locking creates the instance on the first call; later calls ignore their
     * context argument and return the same instance.
     */
    public static VersionController get(Context context) {
        if (sController == null) {
            synchronized (VersionController.class) {
                if (sController == null) {
                    sController = new VersionController(context);
                }
            }
        }
        return sController;
    }

    /**
     * Absolute path of the webversion folder, set by checkCahceDir in the constructor and again at
     * the start of each check job.
     */
    private String cacheDir;

    /**
     * Initialize the cache directory
     */
    private void checkCahceDir() {
        File dirFile = new File(this.context.getExternalCacheDir(), "webversion");
        if (!dirFile.exists()) {
            dirFile.mkdirs();//create an folder named webversion
        } else if (!dirFile.isDirectory()) {
            dirFile.delete();
            dirFile.mkdirs();
        }
        cacheDir = dirFile.getAbsolutePath();
        ELog.d(TAG, "VersionController " + cacheDir);
    }

    /**
     * 保存指定版本的
     */
    public void notifyNewVersion(NativeInfo nativeInfo) {
        try {
            // The manifest is written to the files directory as versionN; only if Utiles.writeOut
            // returns non-null is it copied to cacheDir/config and the version switched and
            // persisted.
            File newFile = new File(context.getFilesDir(), ("version" + nativeInfo.version));//创建web版本号文件
            if (Utiles.writeOut(newFile, nativeInfo.toJson().toString()) != null) {
                Utiles.copyFile(newFile, new File(cacheDir, ("config/version" + nativeInfo.version)));//APP启动时使用
                this.currentVersion = nativeInfo.version;
                // commit writes synchronously, so a later process reads the new WebVersion in the
                // constructor.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("WebVersion", this.currentVersion).commit();//版本号保存到共享参数
                ELog.i(TAG, "notifyNewVersion currentVersion is " + this.currentVersion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by checkVersion and cleared by futureListener, so checkVersion submits nothing while a
     * job is pending.
     */
    private boolean checking;
    private ThreadPool.Job<Void> job = new ThreadPool.Job<Void>() {
        @Override
        public Void run(ThreadPool.JobContext jc) {
            checkCahceDir();//创建web资源缓存目录
            // The version is read again from preferences rather than taken from currentVersion.
            int webversion = PreferenceManager.getDefaultSharedPreferences(context).getInt("WebVersion", 0);//读取web资源版本号
            JSONObject localVersion = new JSONObject();
            localVersion.put("version", webversion);
            String response = null;// no remote request is made, so response stays null
            if (null != response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // If the response has no version key, the getInt default of currentVersion
                    // makes it count as up to date.
                    if (obj.getInt("version", currentVersion) == currentVersion) {//处于最新版本中
                        verifyAllFile();//校验本地资源,如需要则重新下载
                    } else {
                        // Any other version, higher or lower, starts a separate MyThread, so the
                        // job and futureListener finish before that update does.
                        new MyThread(new RemoteInfo(obj)).start();//更新web资源
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    };

    private FutureListener<Void> futureListener = new FutureListener<Void>() {
        @Override
        public void onFutureDone(Future<Void> future) {
            // Clearing the flag first lets the next checkVersion call submit again, and listeners
            // are then told the current update state.
            checking = false;
            notifyChanged();
        }
    };

    /**
     * 检查更新
     */
    public void checkVersion() {
        // Debug builds load from a server path and skip checking, and a call made while a job is
        // pending is ignored.
        if (MyWebView.IS_DEBUG) {
        } else if (checking) {
        } else {
            checking = true;//表示正在检查版本中
            threadPool.submit(job, futureListener);//提交一个任务到线程池中,根据线程池中的资源来调用更新资源
        }
    }

    /**
     * Builds the new version's manifest and folder from a RemoteInfo; doing is raised for the
     * duration so listeners see true.
     */
    private class MyThread extends Thread {
        private RemoteInfo remoteInfo;

        public MyThread(RemoteInfo remoteInfo) {
            this.remoteInfo = remoteInfo;
        }

        @Override
        public void run() {
            doing++;
            notifyChanged();
            NativeInfo oldInfo;
            // With nohistory set, or a diff base below minVersion (diffVersion 3 with minVersion
            // 5), the base is an empty manifest with version -1, so every file is downloaded;
            // otherwise the stored manifest of diffVersion is the base.
            if (remoteInfo.nohistory || remoteInfo.diffVersion < remoteInfo.minVersion) {
                oldInfo = new NativeInfo();
            } else {
                oldInfo = loadNativeVersionInfo(remoteInfo.diffVersion);
            }
            NativeInfo newInfo = new NativeInfo();
            newInfo.version = remoteInfo.version;
            // Template and release are merged separately, and compareInfo removes matched entries
            // from remoteInfo's maps as it goes.
            compareInfo(newInfo.template, oldInfo.template, remoteInfo.template);
            compareInfo(newInfo.release, oldInfo.release, remoteInfo.release);

            boolean ok = true;
            // Both calls run even if the first fails, and ok stays true only if both return true.
            ok &= handleInfo(oldInfo.version, newInfo.version, newInfo.template);
            ok &= handleInfo(oldInfo.version, newInfo.version, newInfo.release);
            doing--;
            // Only a complete update is recorded; after a failure currentVersion is unchanged, but
            // files already written stay in the new version folder.
            if (ok) {
                PathManager.updateWebConfig(context, remoteInfo.version, remoteInfo.namespaceConfig);
                notifyNewVersion(newInfo);
            }
            notifyChanged();
        }

        /**
         * Files only in the old manifest are kept as RETAIN, and files in both take the remote
         * entry marked ADD unless it is marked DEL, which drops them. Files only in the remote
         * list become ADD whatever state they carried, so old {a,b} and remote {b,c} give a
         * RETAIN, b ADD and c ADD.
         */
        private void compareInfo(HashMap<String, FileInfo> toInfos, HashMap<String, FileInfo> oldInfos, HashMap<String, FileInfo> newInfos) {
            for (Map.Entry<String, FileInfo> entry : oldInfos.entrySet()) {
                FileInfo info = newInfos.remove(entry.getKey());
                if (null == info) {
                    info = entry.getValue();
                    info.state = FILE_STATE_RETAIN;
                    toInfos.put(info.path, info);
                } else {
                    if (FILE_STATE_DEL == info.state) {
                        // deleted files are not carried over
                    } else {
                        info.state = FILE_STATE_ADD;
                        toInfos.put(info.path, info);
                    }
                }
            }
            for (FileInfo info : newInfos.values()) {
                info.state = FILE_STATE_ADD;
                toInfos.put(info.path, info);
            }
        }

        /**
         * A RETAIN file is copied from the old folder when its MD5 matches the manifest, and
         * anything else, including a failed check or copy, is downloaded. The loop stops at the
         * first failed download and returns false, while an empty map returns true.
         */
        private boolean handleInfo(int oldVersion, int newVersion, HashMap<String, FileInfo> infos) {
            boolean ok = true;
            File oldDir = new File(cacheDir + "/version" + oldVersion);
            File newDir = new File(cacheDir + "/version" + newVersion);
            for (FileInfo info : infos.values()) {
                // Reset for each file, so that a file is treated as copied only when its own copy
                // succeeds.
                ok = false;
                switch (info.state) {
                    case FILE_STATE_RETAIN:
                        File oldFile = new File(oldDir, (info.subDir + "/" + info.path));
                        File newFile = new File(newDir, (info.subDir + "/" + info.path));
                        try {
                            // An IOException while hashing leaves ok false, so the file falls
                            // through to a download.
                            if (info.md5.equals(Utiles.fileMD5(oldFile.getAbsolutePath()))) {
                                ok = Utiles.copyFile(oldFile, newFile);
                                if (ok) {
                                    // The timestamp is taken from the copy so that verifyFiles can
                                    // later match it against the file on disk.
                                    info.lastModified = newFile.lastModified();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

                if (ok) {

                } else {
                    ok = downloadFile(newDir, info);
                    if (!ok) {
                        break;
                    }
                }
            }
            return ok;
        }
    }

    /**
     * States read from the remote list and set by compareInfo; an entry with no state defaults to
     * RETAIN.
     */
    private static final int FILE_STATE_ADD = 1;
    private static final int FILE_STATE_DEL = 2;
    private static final int FILE_STATE_MODIFY = 3;
    private static final int FILE_STATE_RETAIN = 4;

    /**
     * One resource entry, fetched from mainDir/subDir/path and stored under a version folder as
     * subDir/path.
     */
    private class FileInfo {
        String path;
        String mainDir;
        String subDir;
        int state;
        String md5;
        long lastModified;

        /**
         * Used for stored manifests, where each entry carries its own mainDir and subDir as
         * written by toJson.
         */
        public FileInfo(JSONObject jsonObject) throws JSONException {
            this(jsonObject.getString("mainDir", ""), jsonObject.getString("subDir", ""), jsonObject);
        }

        public FileInfo(String mainDir, String subDir, JSONObject jsonObject) throws JSONException {
            this.mainDir = mainDir;
            this.subDir = subDir;
            state = jsonObject.getInt("state", FILE_STATE_RETAIN);
            md5 = jsonObject.getString("md5", "");
            path = jsonObject.getString("path", "");
            lastModified = jsonObject.getLong("lastModified", 0);
        }

        public JSONObject toJson() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("state", state);
            object.put("md5", md5);
            object.put("path", path);
            object.put("mainDir", mainDir);
            object.put("subDir", subDir);
            object.put("lastModified", lastModified);
            return object;
        }

        @Override
        public String toString() {
            return "[" + subDir + "/" + path + ", " + lastModified + "]";
        }
    }

    /**
     * Parsed server description: target version, base version for the diff, lowest base allowed,
     * and file lists for the template and release subfolders.
     */
    private class RemoteInfo {
        int version;
        int diffVersion;
        int minVersion;
        boolean nohistory;
        String mainDir;
        HashMap<String, FileInfo> template;
        HashMap<String, FileInfo> release;
        JSONArray namespaceConfig;

        public RemoteInfo(JSONObject jsonObject) throws JSONException {
            diffVersion = jsonObject.getInt("diffVersion", 0);
            version = jsonObject.getInt("version", 0);
            minVersion = jsonObject.getInt("minVersion", 0);
            nohistory = jsonObject.getBoolean("nohistory", false);
            mainDir = jsonObject.getString("mainDir", "");
            // Each entry gets the top-level mainDir and a fixed subDir, so one remote object has
            // one download root.
            template = getFileInfos(mainDir, "template", jsonObject.getJSONArraySecurity("template"));
            release = getFileInfos(mainDir, "release", jsonObject.getJSONArraySecurity("release"));
            namespaceConfig = jsonObject.getJSONArraySecurity("namespaceConfig");
        }

        private HashMap<String, FileInfo> getFileInfos(String mainDir, String subDir, JSONArray array) throws JSONException {
            HashMap<String, FileInfo> infos = new HashMap<String, FileInfo>();
            // Entries that share a path overwrite earlier ones, so the last one wins.
            for (int i = 0, l = array.length(); i < l; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                FileInfo info = new FileInfo(mainDir, subDir, jsonObject);
                infos.put(info.path, info);
            }
            return infos;
        }
    }

    /**
     * Stored manifest of a version; version -1 marks an empty one, used when no manifest exists or
     * it cannot be parsed.
     */
    private class NativeInfo {
        int version;
        HashMap<String, FileInfo> template;
        HashMap<String, FileInfo> release;

        public NativeInfo() {
            this.version = -1;
            this.template = new HashMap<String, FileInfo>();
            this.release = new HashMap<String, FileInfo>();
        }

        public JSONObject toJson() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("version", version);
            JSONArray templateArray = new JSONArray();
            for (FileInfo info : template.values()) {
                templateArray.put(info.toJson());
            }
            JSONArray releaseArray = new JSONArray();
            for (FileInfo info : release.values()) {
                releaseArray.put(info.toJson());
            }
            object.put("template", templateArray);
            object.put("release", releaseArray);
            return object;
        }

        /**
         * Any JSONException, including a missing version key, discards all the content and yields
         * the empty manifest with version -1.
         */
        public NativeInfo(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                version = jsonObject.getInt("version");
                template = getFileInfos(jsonObject.getJSONArraySecurity("template"));
                release = getFileInfos(jsonObject.getJSONArraySecurity("release"));
            } catch (JSONException e) {
                e.printStackTrace();
                version = -1;
                template = new HashMap<String, FileInfo>();
                release = new HashMap<String, FileInfo>();
            }
        }

        private HashMap<String, FileInfo> getFileInfos(JSONArray array) throws JSONException {
            HashMap<String, FileInfo> infos = new HashMap<String, FileInfo>();
            for (int i = 0, l = array.length(); i < l; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                FileInfo info = new FileInfo(jsonObject);
                infos.put(info.path, info);
            }
            return infos;
        }
    }


    /**
     * A listener that is already present is not added again, so each is notified once per change.
     */
    public void addListener(Listener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
            } else {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners run while the list lock is held and on the calling thread, which for MyThread is
     * the update thread.
     */
    private void notifyChanged() {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onChanged(doing > 0 ? true : false);
            }
        }
    }

    /**
     * Private so that instances come only from get; it reads the stored version and creates the
     * cache folder before any path is requested.
     */
    private VersionController(Context context) {
        this.context = context;
        this.threadPool = TaltevoApp.getThreadPool();
        currentVersion = PreferenceManager.getDefaultSharedPreferences(this.context).getInt("WebVersion", 0);
        checkCahceDir();
    }

    /**
     * 校验更新文件，如果文件有更新，则重新下载
     */
    private void verifyAllFile() {
        // An absent manifest gives version -1 with empty maps, so nothing is checked or rewritten.
        NativeInfo info = loadNativeVersionInfo(currentVersion);
        File mainFile = new File(cacheDir + "/version" + info.version);
        boolean changed = false;
        changed |= verifyFiles(mainFile, info.release);
        changed |= verifyFiles(mainFile, info.template);
        // A changed manifest is saved through notifyNewVersion so that the refreshed lastModified
        // values are kept.
        if (changed) {
            notifyNewVersion(info);
        }
    }

    /**
     * A file counts as intact only if it exists and its timestamp equals the recorded
     * lastModified, so one recorded as 1000 but now showing 2000 is fetched again. The result is
     * true if any file needed a download, whether or not that download succeeded.
     */
    private boolean verifyFiles(File mainFile, HashMap<String, FileInfo> infos) {
        boolean changed = false;
        for (FileInfo info : infos.values()) {
            File file = new File(mainFile, info.subDir + "/" + info.path);
            boolean isExist = false;
            if (!file.exists()) {
            } else if (info.lastModified == file.lastModified()) {
                isExist = true;
            }
            if (!isExist) {
                changed = true;
                downloadFile(mainFile, info);
            }
        }
        return changed;
    }

    /**
     * Reads filesDir/versionN; a null read yields the empty manifest with version -1.
     */
    private NativeInfo loadNativeVersionInfo(int version) {
        NativeInfo nativeInfo;
        File file = new File(context.getFilesDir(), ("version" + version));
        String nativeConfig = Utiles.readFile(file);
        if (null == nativeConfig) {
            nativeInfo = new NativeInfo();
        } else {
            nativeInfo = new NativeInfo(nativeConfig);
        }
        return nativeInfo;
    }

    /**
     * Fetches mainDir/subDir/path into mainFile/subDir/path and returns true only for status 200
     * with a successful write, refreshing lastModified on success. Any exception gives false.
     */
    private boolean downloadFile(File mainFile, FileInfo info) {
        boolean result = false;
        HttpClient client = new DefaultHttpClient();
        try {
            String url = info.mainDir + "/" + info.subDir + "/" + info.path;
            HttpGet request = new HttpGet(url);
            HttpResponse response = client.execute(request);

            if (200 == response.getStatusLine().getStatusCode()) {
                HttpEntity entity = response.getEntity();
                InputStream iStream = entity.getContent();
                try {
                    File file = new File(mainFile, (info.subDir + "/" + info.path));
                    ELog.d(TAG, "downloadFile " + url + "****" + file.getAbsolutePath());
                    result = Utiles.writeToFile(file, iStream);
                    if (result) {
                        info.lastModified = file.lastModified();
                    }
                    ELog.i(TAG, "downloadFile " + url + " *** " + (result ? "成功" : "失败"));
                } finally {
                    // The stream is closed even if the write throws.
                    iStream.close();
                }
            } else {
                ELog.i(TAG, "downloadFile " + url + " *** " + "失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // The connection manager is shut down on every path, including errors.
            client.getConnectionManager().shutdown();
        }
        return result;
    }
}
