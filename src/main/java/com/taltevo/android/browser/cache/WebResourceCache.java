/*
 * Downloads resource packages over HTTP, unpacks them into a local folder, removes what a package
 * unpacked, and maps script-side resource ids to files under the app's resources directory.
 * download and unZip report success as a boolean instead of throwing. fromLocalId confines mapped
 * paths to the resources directory by comparing canonical paths, and loadInputStream opens such a
 * file for reading.
 */
package com.taltevo.android.browser.cache;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.developer.ZipUtil;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebResourceCache {
	private static final String TAG = WebResourceCache.class.getName();
	
	/**
	 * Fetches the URL with a GET and writes the body into dir, named after the URL's last path
	 * segment, only on status 200. Any exception, including a URL with no '/', yields false.
	 */
	public static boolean download(String dir, String scheme) {
		boolean download = false;
		if (!Utils.isNullString(scheme)) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				try {
				HttpGet get = new HttpGet(scheme);
				HttpResponse responce = httpClient.execute(get);
				if (HttpStatus.SC_OK == responce.getStatusLine().getStatusCode()) {
					final HttpEntity entity = responce.getEntity();
			        final InputStream is = entity.getContent();
			        try {
			        // The substring keeps the leading slash, so ".../pkg/a.zip" gives "/a.zip",
			        // which File still resolves as a child of dir.
			        File file = new File(dir, scheme.substring(scheme.lastIndexOf("/")));
			        ELog.d(TAG, "downloadFile " + scheme + " *** " + file.getAbsolutePath());
			        //TODO 没有diff操作
			        download = Utiles.writeToFile(file, is);
			        ELog.i(TAG, "downloadFile " + scheme + " *** " + (download ? "成功" : "失败"));
			        } finally {
			        is.close();
			        }
				} else {
					ELog.i(TAG, "downloadFile "  + scheme + " *** " + "失败");
				}
				} finally {
					// Runs whether or not the write succeeded, releasing the client's connections.
					httpClient.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				download = false;
				e.printStackTrace();
			}
		}
		return download;
	}
	
	//file是zip，则targetFolder标识zip解压后的路径
	public static boolean unZip(File file, String targetFolder) {
		ELog.d(TAG, "unZip, file = " + (file == null ? null : file.getAbsolutePath()) + ", to " + targetFolder);
		// Only an existing regular file is unpacked; any exception from ZipUtil turns into false.
		if (null == file ||
				!file.exists() ||
				file.isDirectory()) {
			return false;
		}
		try {
			ZipUtil.unZipFolder(file.getAbsolutePath(), targetFolder);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Removes, under targetFolder, each top-level name found in the zip, so content that unZip
	 * placed there can be cleared; a missing zip or empty folder name means nothing is deleted.
	 */
	public static void deleteCache(File file, String targetFolder) {
		ELog.d(TAG, "deleteCache, cachePath = " + targetFolder);
		if (null == file ||
				!file.exists() ||
				file.isDirectory() ||
				Utils.isNullString(targetFolder)) {
			return;
		}
		
		try {
			// delete every root entry of the zip from the target folder
			List<String> folderNameList = ZipUtil.getFileRootFolderName(file.getAbsolutePath());
			if (null == folderNameList) {
				return;
			}
			
			if (folderNameList.size() > 0) {
				for (String folderName : folderNameList) {
					if (Utils.isNullString(folderName)) {
						continue;
					}
					
					// Adds a separator only when neither side has one: "/res" with "app" and
					// "/res/" with "app" both give "/res/app".
					String localPath = targetFolder + (folderName.startsWith(File.separator) ? "" : targetFolder.endsWith(File.separator) ? "" : File.separator) + folderName;
					FileManager.delFiles(new File(localPath));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String fromLocalId(Context ctx, String localId) {
		String baseDir = String.valueOf(FileManager.getDir(ctx, "taltevo/Android_Officeasy/resources/"));
		String local = scheme2localDir(localId, baseDir + "/");
		if (local == null || !isInsideDir(baseDir, local)) {
			return null;
		}
		return local;
	}
	
	/**
	 * Canonical paths resolve ".." before comparing; the trailing separator in prefix keeps a
	 * sibling like "/base2" from matching "/base". A path that cannot be resolved counts as
	 * outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// replaces the "scheme://host/" prefix of localId with localDirPrefix
	public static String scheme2localDir(String localId, String localDirPrefix) {
		if (Utils.isNullString(localId)) {
			return null;
		}
		
		String local = null;
		Uri uri = Uri.parse(localId);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		// String.replace swaps every occurrence, and an id without this prefix comes back
		// unchanged.
		local = localId.replace(scheme + "://" + host + "/", localDirPrefix);
		return local;
	}
	
	/**
	 * Returns null for an empty path, a missing path or a directory; the caller must close the
	 * returned stream.
	 */
	public static InputStream loadInputStream(String cachePath) {
		if (Utils.isNullString(cachePath)) {
			return null;
		}
		
		File file = new File(cachePath);
		if (!file.exists()) {
			return null;
		}
		
		if (!file.isFile()) {
			return null;
		}
		
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return is;
	}
}
