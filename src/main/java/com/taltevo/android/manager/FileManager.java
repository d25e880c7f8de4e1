/*
 * Maps the app's working folders, given as paths relative to the external storage root, to File
 * objects. When external storage is not mounted, most getters fall back to the app's internal
 * cache directory. It also creates and empties these folders, wipes the app's own cache and files
 * directories, derives file extensions and MIME types, and copies files. Every method is static
 * and reads the mount state each time it is called, so results can change between calls as storage
 * is mounted or removed.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.taltevo.android.developer.ELog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class FileManager {
    private static final String TAG = FileManager.class.getSimpleName();
    // 根目录
    public static final String PATH_ROOT = "taltevo/Android_Officeasy/";
    // 头像目录
    private static final String PATH_AVATAR = "taltevo/Android_Officeasy/avatar/";
    public static final String PATH_CACHE_PICTURE = "taltevo/Android_Officeasy/cache_pictures/";
    // 语音目录
    public static final String PATH_VOICE_FILE = "taltevo/Android_Officeasy/voice/";
    // 崩溃日志目录
    public static final String PATH_CRASH_FILE = "taltevo/Android_Officeasy/crash/";
    private static final String PATH_DEVELOPER_FILE = "taltevo/Android_Officeasy/developer/";
    // 临时文件目录
    public static final String PATH_TEMP_FILE = "taltevo/Android_Officeasy/temp/";
    // web文件目录
    public static final String PATH_WEB_FILE = "taltevo/Android_Officeasy/web/";
    // 资源文件目录
    public static final String PATH_RESOURCES = "taltevo/Android_Officeasy/resources/";

    public FileManager() {
    }

    /**
     * 创建所有根文件夹
     */
    public static void createRootFile(Context context) {
        // Only the root, avatar, picture cache, temp, web and resources folders are created here;
        // voice, crash and developer folders are not, though ClearCache still empties them when
        // present.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            mkdirs(sdCardDir, PATH_ROOT);
            mkdirs(sdCardDir, PATH_AVATAR);
            mkdirs(sdCardDir, PATH_CACHE_PICTURE);
            mkdirs(sdCardDir, PATH_TEMP_FILE);
            mkdirs(sdCardDir, PATH_WEB_FILE);
            mkdirs(sdCardDir, PATH_RESOURCES);
        }
    }

    private static void mkdirs(File path, String dirPath) {
        File destDir = new File(path, dirPath);
        // A failed mkdirs is not reported, so callers cannot tell whether the folder exists
        // afterwards.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }


    /**
     * 获取头像图片文件
     */
    public static File getAvatarFile(Context context, String fileName) {
        File dirFile;
        // Only the path is built; neither the folder nor the file is created here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_AVATAR);
        } else {
            dirFile = context.getCacheDir();
        }
        return new File(dirFile, fileName);
    }

    /**
     * 获取临时文件
     */
    public static File getTempFile(Context context, String fileName) {
        File dirFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_TEMP_FILE);
        } else {
            dirFile = context.getCacheDir();
        }
        return new File(dirFile, fileName);
    }

    public static File getTempFileDir(Context context) {
        File dirFile;
        // The literal "mounted" is the value of Environment.MEDIA_MOUNTED, so this test matches
        // the other methods.
        if (Environment.getExternalStorageState().equals("mounted")) {
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_TEMP_FILE);
        } else {
            dirFile = context.getCacheDir();
        }
        return dirFile;
    }

    public static File getWebFileDir(Context context) {
        File dirFile;
        if (Environment.getExternalStorageState().equals("mounted")) {
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_WEB_FILE);
        } else {
            dirFile = context.getCacheDir();
        }
        return dirFile;
    }

    public static File getDir(Context context, String fileName) {
        File dirFile;
        // A null name goes to the internal cache directory even when storage is mounted; any other
        // name is resolved against the external storage root.
        if (fileName == null) {
            dirFile = context.getCacheDir();
        } else {
            if (Environment.getExternalStorageState().equals("mounted")) {
                dirFile = new File(Environment.getExternalStorageDirectory(), fileName);
            } else {
                dirFile = context.getCacheDir();
            }
        }
        return dirFile;
    }

    /**
     * 获取缓存的下载的图片
     */
    public static File getCachePicFile(Context context, String Url) {
        File dirFile;
        if (Environment.getExternalStorageState().equals("mounted")) {
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_CACHE_PICTURE);
        } else {
            dirFile = context.getCacheDir();
        }
        // The file name is the URL's hash code in decimal, e.g. "a" gives 97 and "ab" gives
        // 97*31+98 = 3105. Hash codes can be negative, two URLs with equal hashes share one file,
        // and a null Url throws.
        String TempUrl = String.valueOf(Url.hashCode());
        return new File(dirFile, TempUrl);
    }

    /**
     * 清除SD卡的某个文件夹里面的所有文件
     * @param path SD卡路径
     */
    public static void clearChildFile(String path) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File voicefiledir = new File(sdCardDir, path);
            // listFiles returns null when the folder does not exist, so a missing folder is
            // skipped; the folder itself is kept and only its contents are deleted.
            File[] files = voicefiledir.listFiles();
            if (files != null) {
                for (File file : files) {
                    delFiles(file);
                }
            }
        }
    }

    /**
     * 清除某各文件下所有文件
     * @param file 开始要删除的文件
     */
    public static void delFiles(File file) {
        // Children are deleted first because File.delete only removes an empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File listFile : files) {
                delFiles(listFile);
            }
        }
        file.delete();
    }

    /**
     * 清空缓存
     */
    private static void clearAppCache(Context context) {
        // The current time serves as the cutoff, so anything last modified before this moment is
        // deleted, and that includes the app's files directory as well as its caches.
        clearCacheFolder(context.getFilesDir(), System.currentTimeMillis());
        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        // getExternalCacheDir is available from API 8, hence the version check.
        if (isMethodsCompat(8)) {
            clearCacheFolder(context.getExternalCacheDir(), System.currentTimeMillis());
        }
    }

    /**
     * 清除缓存目录
     * @param dir            目录
     * @param numDays        当前系统时间
     * @return 成功的文件数
     */
    private static int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                File[] children = dir.listFiles();
                for (File child : children) {
                    if (child.isDirectory()) {
                        // A subdirectory's contents are cleared first so the delete just below can
                        // remove the subdirectory itself; removed directories count towards the
                        // total too.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * 判断是否需要操作某各方法
     * @param VERSION_CODE 版本号，如API 8
     * @return 是否允许操作
     */
    private static boolean isMethodsCompat(int VERSION_CODE) {
        int currentVersion = Build.VERSION.SDK_INT;
        boolean compat;
        // True when the running SDK level is at least the given API level.
        if (currentVersion >= VERSION_CODE) {
            compat = true;
        } else {
            compat = false;
        }
        return compat;
    }
    
    
    public static String createImagePath(Context mContext) {
        // The name holds the current epoch milliseconds, e.g. picture_<millis>.jpg inside the
        // picture cache folder, and the path is built even when storage is not mounted.
        String image_url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PATH_CACHE_PICTURE + "picture_" + System.currentTimeMillis() + ".jpg";
        File image_url_dir = new File(image_url);
        // Only the parent folders are created; the image file itself is left for the caller to
        // write.
        if (!image_url_dir.exists()) {
            File parentFile = image_url_dir.getParentFile();
            parentFile.mkdirs();
        }
        ELog.i(TAG, "createImagePath() -- picture path = " + image_url);
        return image_url;
    }


    /**
     * 清除缓存
     * @param mContext 上下文
     * @return 是否清除成功
     */
    public static boolean ClearCache(Context mContext) {
        try {
            // Each folder is emptied but kept; an exception at any step skips the rest and returns
            // false.
            clearChildFile(PATH_AVATAR);
            clearChildFile(PATH_TEMP_FILE);
            clearChildFile(PATH_CACHE_PICTURE);
            clearChildFile(PATH_CRASH_FILE);
            clearChildFile(PATH_VOICE_FILE);
            clearChildFile(PATH_DEVELOPER_FILE);
            clearChildFile(PATH_WEB_FILE);
            clearChildFile(PATH_RESOURCES);
            // 清除js的版本缓存
            SharedPreferenceManager.saveJsCacheVersion(mContext, "");
            clearAppCache(mContext);
            File externalCacheDir = mContext.getExternalCacheDir();
            if (externalCacheDir != null) {
                // clearAppCache has already emptied this folder; delFiles then removes what is
                // left and the folder itself.
                delFiles(externalCacheDir);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public static String getPath(String otherPath) {
        // The mount state is not checked here, unlike the File getters.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + otherPath;
    }

    public static String getExtension(String filename) {
        String extension;
        if (filename == null) {
            extension = "";
        } else {
            // Only the text after the last dot counts, so "a.tar.GZ" gives "gz", "photo." gives ""
            // and "README" has no dot and gives "readme".
            int dot = filename.lastIndexOf(".");
            if (-1 != dot) {
                filename = filename.substring(dot + 1);
            }
            extension = filename.toLowerCase(Locale.getDefault());
        }
        return extension;
    }

    /**
     * 根据文件的扩展名获取文件的mimeType
     */
    public static String getMimeType(String filename) {
        String mimeType;
        if (filename == null) {
            mimeType = "*/*";
        } else {
            String ext = getExtension(filename);
            // These three extensions get fixed types before MimeTypeMap is asked; MimeTypeMap
            // returns null for an extension it does not know, so this method can return null.
            if (ext.equals("3ga")) {
                mimeType = "audio/3gpp";
            } else if (ext.equals("js")) {
                mimeType = "text/javascript";
            } else if (ext.equals("woff")) {
                mimeType = "application/x-font-woff";
            } else {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }
        }
        return mimeType;
    }


    public static void copyFile(File sourceFile, File targetFile) {
        try {
            FileChannel inChannel = new FileInputStream(sourceFile).getChannel();
            FileChannel outChannel = null;
            try {
                outChannel = new FileOutputStream(targetFile).getChannel();
                // The whole source is passed to transferTo in a single call, and the target is
                // created or overwritten.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                // The input channel is closed even when opening the output fails, since the
                // finally block runs in that case too.
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        } catch (IOException e) {
            // IOExceptions are printed and swallowed, so the caller cannot tell whether the copy
            // succeeded.
            e.printStackTrace();
        }
    }
}
