/*
 * Keeps a per-realm offline web package up to date: an intent names a realm, the service reads
 * that realm's stored version, asks the server for the latest package URL, derives the new version
 * from the file name, and downloads and unpacks the archive into the web file directory when the
 * local copy is missing or its recorded version differs. The version check blocks the service's
 * worker thread for up to 15 seconds, while the download and unzip run in a separate async task,
 * so onHandleIntent can return before the upgrade finishes. The new version is saved under the
 * realm key only after a successful unzip.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.version.GetVersionUrlsRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.VersionDTO;
import com.taltevo.rest.version.VersionRequestCommand;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

/**
 * 离线包自动更新
 */
public class OfflineAppsUpgradeService extends IntentServiceBase {

    final static String TAG = OfflineAppsUpgradeService.class.getSimpleName();

    private static final String KEY_REALM = "key_realm";

    /**
     * Realm of the intent being handled; it is replaced on every onHandleIntent call.
     */
    String mRealm = "biz";

    public OfflineAppsUpgradeService() {
        super(OfflineAppsUpgradeService.class.getName());
    }

    public OfflineAppsUpgradeService(String name) {
        super(name);
    }

    /**
     * Upgrades the realm stored under key_biz_realm, falling back to biz when none has been saved.
     */
    public static void upgradeBiz(Context context) {
        startService(context, LocalPreferences.getString(context, "key_biz_realm", "biz"));
    }

    public static void startService(Context context, String realm) {
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.offline_apps_upgrade");
        intent.putExtra(KEY_REALM, realm);
        // Restricting the action intent to this package makes it explicit, which newer Android
        // releases require for startService.
        intent.setPackage(StaticUtils.getPackageName());
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mRealm = intent.getStringExtra(KEY_REALM);

        // An intent without a realm has nothing to check and is dropped.
        if (Utils.isNullString(mRealm)) {
            return;
        }

        versionCheck();
    }

    @SuppressWarnings("unchecked")
    private void versionCheck() {
        // The realm name itself is the preference key holding the installed version as JSON; if
        // nothing parses, the request reports version 0.0.0.
        String string = LocalPreferences.getString(getBaseContext(), mRealm, "");
        VersionDTO currentVersion = GsonHelper.fromJson(string, VersionDTO.class);

        if (null == currentVersion) {
            currentVersion = new VersionDTO();
            currentVersion.setMajor(0);
            currentVersion.setMinor(0);
            currentVersion.setRevision(0);
        }

        VersionRequestCommand command = new VersionRequestCommand();
        command.setRealm(mRealm);
        command.setCurrentVersion(currentVersion);

        RequestFuture<GetVersionUrlsRestResponse> future = RequestFuture.newFuture();

        GetVersionUrlsRequest request = new GetVersionUrlsRequest(getBaseContext(), command);
        GsonRequest gsonRequest = new GsonRequest(request, future, future, false);
        executeRequest(gsonRequest);

        VersionDTO nextVersionDTO;
        String url = null;
        String targetDir;
        File destFile;

        try {

            // Blocking is acceptable here because onHandleIntent runs on the service's worker
            // thread; a timeout, interruption or request error is only logged, and no upgrade
            // happens.
            GetVersionUrlsRestResponse response = future.get(15, TimeUnit.SECONDS);

            if (response == null) {
                return;
            }

            Object object = response.getResponse();
            if (object == null) {
                return;
            }

            url = response.getResponse().getDownloadUrl();
            nextVersionDTO = parseVersionDTO(url);
            targetDir = getTargetDir();
            // This is the realm's unpacked directory; if it is absent, an upgrade runs whatever
            // version is recorded.
            destFile = new File(targetDir + mRealm);

            if (!destFile.exists()) {
                upgrade(url, targetDir, nextVersionDTO);
            }else {
                string = LocalPreferences.getString(getBaseContext(), mRealm, "");
                // Compares the serialized JSON, so a stored 1.2.3 and a download named
                // biz-1-2-3.zip match and the upgrade is skipped.
                if(string.equals(GsonHelper.toJson(nextVersionDTO))) {//目录存在，但和已记载版本一致，不做更新。
                    return;
                }
                upgrade(url, targetDir, nextVersionDTO);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    private void upgrade(String url, String targetDir, VersionDTO nextVersionDTO) {
        ELog.d(TAG, "download, url = " + url + ", targetDir = " + targetDir);

        if (Utils.isNullString(url)) {
            return;
        }

        if (nextVersionDTO == null) {
            return;
        }

        // Copied to a final local because the task outlives this call, and a later intent may
        // overwrite mRealm.
        final String realm = mRealm;
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getBaseContext()) {
            @Override
            protected Object doInBackground(Object object, Object... params) {
                File tempFile = null;
                try {
                    // The temp name is the URL's last segment with its leading slash; a URL
                    // without a slash makes substring(-1) throw, which the
                    // IndexOutOfBoundsException handler catches.
                    tempFile = FileManager.getTempFile(getBaseContext(), url.substring(url.lastIndexOf("/")));
                    ELog.d(TAG, "tempFile = " + tempFile);

                    if (WebResourceCache.download(FileManager.getTempFileDir(getBaseContext()).getAbsolutePath(), url)) {

                        // Runs only after a successful download, so a failed fetch leaves the
                        // existing files and the version record in place.
                        WebResourceCache.deleteCache(tempFile, targetDir + realm);
                        boolean result = WebResourceCache.unZip(tempFile, targetDir);

                        // Saving only on success means a failed unzip is retried on the next run,
                        // because the stored version still differs.
                        if (result) {
                            // save the version
                            LocalPreferences.saveString(getBaseContext(), realm, GsonHelper.toJson(nextVersionDTO));
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } finally {
                    // The archive is removed whether or not unpacking succeeded.
                    if (null != tempFile) {
                        tempFile.delete();
                        ELog.d(TAG, "delete tempFile = " + tempFile.getAbsolutePath());
                    }
                }

                return null;
            }
        });

    }

    private VersionDTO parseVersionDTO(String url) {
        VersionDTO dto = null;
        String[] items;

        if (Utils.isNullString(url)) {
            return null;
        }

        // Takes the file name between the last slash and the last dot and splits it on hyphens:
        // .../biz-1-2-3.zip gives [biz, 1, 2, 3], which is version 1.2.3.
        String str = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        Pattern pattern = Pattern.compile("-");
        items = pattern.split(str);
        dto = new VersionDTO();
        // With fewer than four parts, the returned DTO keeps its unset fields rather than being
        // null.
        if (items != null && items.length > 3) {
            dto.setMajor(Integer.valueOf(items[1]));
            dto.setMinor(Integer.valueOf(items[2]));
            dto.setRevision(Integer.valueOf(items[3]));
        }
        return dto;
    }

    private String getTargetDir() {
        // The trailing slash lets callers append a realm name directly.
        return FileManager.getWebFileDir(getBaseContext()).getAbsolutePath() + "/";
    }
}
