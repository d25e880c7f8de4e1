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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class FileManager {
    private static transient boolean[] $jacocoData;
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

    static {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[135] = true;
    }

    public FileManager() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    /**
     * 创建所有根文件夹
     */
    public static void createRootFile(Context context) {
        boolean[] $jacocoInit = $jacocoInit();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            $jacocoInit[1] = true;
        } else {
            $jacocoInit[2] = true;
            File sdCardDir = Environment.getExternalStorageDirectory();
            $jacocoInit[3] = true;
            mkdirs(sdCardDir, PATH_ROOT);
            $jacocoInit[4] = true;
            mkdirs(sdCardDir, PATH_AVATAR);
            $jacocoInit[5] = true;
            mkdirs(sdCardDir, PATH_CACHE_PICTURE);
            $jacocoInit[6] = true;
            mkdirs(sdCardDir, PATH_TEMP_FILE);
            $jacocoInit[7] = true;
            mkdirs(sdCardDir, PATH_WEB_FILE);
            $jacocoInit[8] = true;
            mkdirs(sdCardDir, PATH_RESOURCES);
            $jacocoInit[9] = true;
        }
        $jacocoInit[10] = true;
    }

    private static void mkdirs(File path, String dirPath) {
        boolean[] $jacocoInit = $jacocoInit();
        File destDir = new File(path, dirPath);
        $jacocoInit[11] = true;
        if (destDir.exists()) {
            $jacocoInit[12] = true;
        } else {
            $jacocoInit[13] = true;
            destDir.mkdirs();
            $jacocoInit[14] = true;
        }
        $jacocoInit[15] = true;
    }


    /**
     * 获取头像图片文件
     */
    public static File getAvatarFile(Context context, String fileName) {
        File dirFile;
        boolean[] $jacocoInit = $jacocoInit();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            $jacocoInit[16] = true;
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_AVATAR);
            $jacocoInit[17] = true;
        } else {
            dirFile = context.getCacheDir();
            $jacocoInit[18] = true;
        }
        File file = new File(dirFile, fileName);
        $jacocoInit[19] = true;
        return file;
    }

    /**
     * 获取临时文件
     */
    public static File getTempFile(Context context, String fileName) {
        File dirFile;
        boolean[] $jacocoInit = $jacocoInit();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            $jacocoInit[20] = true;
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_TEMP_FILE);
            $jacocoInit[21] = true;
        } else {
            dirFile = context.getCacheDir();
            $jacocoInit[22] = true;
        }
        File file = new File(dirFile, fileName);
        $jacocoInit[23] = true;
        return file;
    }

    public static File getTempFileDir(Context context) {
        File dirFile;
        boolean[] $jacocoInit = $jacocoInit();
        if (Environment.getExternalStorageState().equals("mounted")) {
            $jacocoInit[24] = true;
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_TEMP_FILE);
            $jacocoInit[25] = true;
        } else {
            dirFile = context.getCacheDir();
            $jacocoInit[26] = true;
        }
        $jacocoInit[27] = true;
        return dirFile;
    }

    public static File getWebFileDir(Context context) {
        File dirFile;
        boolean[] $jacocoInit = $jacocoInit();
        if (Environment.getExternalStorageState().equals("mounted")) {
            $jacocoInit[28] = true;
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_WEB_FILE);
            $jacocoInit[29] = true;
        } else {
            dirFile = context.getCacheDir();
            $jacocoInit[30] = true;
        }
        $jacocoInit[31] = true;
        return dirFile;
    }

    public static File getDir(Context context, String fileName) {
        File dirFile;
        boolean[] $jacocoInit = $jacocoInit();
        if (fileName == null) {
            dirFile = context.getCacheDir();
            $jacocoInit[32] = true;
        } else {
            if (Environment.getExternalStorageState().equals("mounted")) {
                $jacocoInit[33] = true;
                dirFile = new File(Environment.getExternalStorageDirectory(), fileName);
                $jacocoInit[34] = true;
            } else {
                dirFile = context.getCacheDir();
                $jacocoInit[35] = true;
            }
            $jacocoInit[36] = true;
        }
        return dirFile;
    }

    /**
     * 获取缓存的下载的图片
     */
    public static File getCachePicFile(Context context, String Url) {
        File dirFile;
        boolean[] $jacocoInit = $jacocoInit();
        if (Environment.getExternalStorageState().equals("mounted")) {
            $jacocoInit[37] = true;
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_CACHE_PICTURE);
            $jacocoInit[38] = true;
        } else {
            dirFile = context.getCacheDir();
            $jacocoInit[39] = true;
        }
        String TempUrl = String.valueOf(Url.hashCode());
        $jacocoInit[40] = true;
        File file = new File(dirFile, TempUrl);
        $jacocoInit[41] = true;
        return file;
    }

    /**
     * 清除SD卡的某个文件夹里面的所有文件
     * @param path SD卡路径
     */
    public static void clearChildFile(String path) {
        boolean[] $jacocoInit = $jacocoInit();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            $jacocoInit[42] = true;
        } else {
            $jacocoInit[43] = true;
            File sdCardDir = Environment.getExternalStorageDirectory();
            File voicefiledir = new File(sdCardDir, path);
            File[] files = voicefiledir.listFiles();
            if (files != null) {
                $jacocoInit[45] = true;
                for (File file : files) {
                    $jacocoInit[47] = true;
                    delFiles(file);
                    $jacocoInit[48] = true;
                }
                $jacocoInit[46] = true;
            } else {
                $jacocoInit[44] = true;
            }
        }
        $jacocoInit[49] = true;
    }

    /**
     * 清除某各文件下所有文件
     * @param file 开始要删除的文件
     */
    public static void delFiles(File file) {
        boolean[] $jacocoInit = $jacocoInit();
        if (!file.isDirectory()) {
            $jacocoInit[50] = true;
        } else {
            $jacocoInit[51] = true;
            File[] files = file.listFiles();
            $jacocoInit[52] = true;
            for (File listFile : files) {
                $jacocoInit[54] = true;
                delFiles(listFile);
                $jacocoInit[55] = true;
            }
            $jacocoInit[53] = true;
        }
        file.delete();
        $jacocoInit[56] = true;
    }

    /**
     * 清空缓存
     */
    private static void clearAppCache(Context context) {
        boolean[] $jacocoInit = $jacocoInit();
        clearCacheFolder(context.getFilesDir(), System.currentTimeMillis());
        $jacocoInit[57] = true;
        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        $jacocoInit[58] = true;
        if (!isMethodsCompat(8)) {
            $jacocoInit[59] = true;
        } else {
            $jacocoInit[60] = true;
            clearCacheFolder(context.getExternalCacheDir(), System.currentTimeMillis());
            $jacocoInit[61] = true;
        }
        $jacocoInit[62] = true;
    }

    /**
     * 清除缓存目录
     * @param dir            目录
     * @param numDays        当前系统时间
     * @return 成功的文件数
     */
    private static int clearCacheFolder(File dir, long numDays) {
        boolean[] $jacocoInit = $jacocoInit();
        int deletedFiles = 0;
        $jacocoInit[63] = true;
        if (dir == null) {
            $jacocoInit[64] = true;
        } else if (!dir.isDirectory()) {
            $jacocoInit[65] = true;
        } else {
            try {
                $jacocoInit[66] = true;
                File[] children = dir.listFiles();
                $jacocoInit[67] = true;
                for (File child : children) {
                    $jacocoInit[68] = true;
                    if (!child.isDirectory()) {
                        $jacocoInit[69] = true;
                    } else {
                        $jacocoInit[70] = true;
                        deletedFiles += clearCacheFolder(child, numDays);
                        $jacocoInit[71] = true;
                    }
                    if (child.lastModified() >= numDays) {
                        $jacocoInit[72] = true;
                    } else {
                        $jacocoInit[73] = true;
                        if (!child.delete()) {
                            $jacocoInit[74] = true;
                        } else {
                            deletedFiles++;
                            $jacocoInit[75] = true;
                        }
                    }
                    $jacocoInit[76] = true;
                }
                $jacocoInit[77] = true;
            } catch (Exception e) {
                $jacocoInit[78] = true;
                e.printStackTrace();
                $jacocoInit[79] = true;
            }
        }
        $jacocoInit[80] = true;
        return deletedFiles;
    }

    /**
     * 判断是否需要操作某各方法
     * @param VERSION_CODE 版本号，如API 8
     * @return 是否允许操作
     */
    private static boolean isMethodsCompat(int VERSION_CODE) {
        boolean[] $jacocoInit = $jacocoInit();
        int currentVersion = Build.VERSION.SDK_INT;
        boolean compat;
        if (currentVersion >= VERSION_CODE) {
            $jacocoInit[81] = true;
            compat = true;
        } else {
            compat = false;
            $jacocoInit[82] = true;
        }
        $jacocoInit[83] = true;
        return compat;
    }
    
    
    public static String createImagePath(Context mContext) {
        boolean[] $jacocoInit = $jacocoInit();
        String image_url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PATH_CACHE_PICTURE + "picture_" + System.currentTimeMillis() + ".jpg";
        $jacocoInit[84] = true;
        File image_url_dir = new File(image_url);
        $jacocoInit[85] = true;
        if (image_url_dir.exists()) {
            $jacocoInit[86] = true;
        } else {
            $jacocoInit[87] = true;
            File parentFile = image_url_dir.getParentFile();
            $jacocoInit[88] = true;
            parentFile.mkdirs();
            $jacocoInit[89] = true;
        }
        ELog.i(TAG, "createImagePath() -- picture path = " + image_url);
        $jacocoInit[90] = true;
        return image_url;
    }


    /**
     * 清除缓存
     * @param mContext 上下文
     * @return 是否清除成功
     */
    public static boolean ClearCache(Context mContext) {
        boolean[] $jacocoInit = $jacocoInit();
        try {
            clearChildFile(PATH_AVATAR);
            $jacocoInit[91] = true;
            clearChildFile(PATH_TEMP_FILE);
            $jacocoInit[92] = true;
            clearChildFile(PATH_CACHE_PICTURE);
            $jacocoInit[93] = true;
            clearChildFile(PATH_CRASH_FILE);
            $jacocoInit[94] = true;
            clearChildFile(PATH_VOICE_FILE);
            $jacocoInit[95] = true;
            clearChildFile(PATH_DEVELOPER_FILE);
            $jacocoInit[96] = true;
            clearChildFile(PATH_WEB_FILE);
            $jacocoInit[97] = true;
            clearChildFile(PATH_RESOURCES);
            $jacocoInit[98] = true;
            // 清除js的版本缓存
            SharedPreferenceManager.saveJsCacheVersion(mContext, "");
            $jacocoInit[99] = true;
            clearAppCache(mContext);
            $jacocoInit[100] = true;
            File externalCacheDir = mContext.getExternalCacheDir();
            if (externalCacheDir != null) {
                delFiles(externalCacheDir);
            }
            $jacocoInit[101] = true;
            return true;
        } catch (Exception e) {
            $jacocoInit[102] = true;
            return false;
        }
    }


    public static String getPath(String otherPath) {
        boolean[] $jacocoInit = $jacocoInit();
        String loadPage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + otherPath;
        $jacocoInit[103] = true;
        return loadPage;
    }

    public static String getExtension(String filename) {
        String extension;
        boolean[] $jacocoInit = $jacocoInit();
        if (filename == null) {
            extension = "";
            $jacocoInit[104] = true;
        } else {
            $jacocoInit[105] = true;
            int dot = filename.lastIndexOf(".");
            if (-1 == dot) {
                $jacocoInit[106] = true;
            } else {
                $jacocoInit[107] = true;
                String substring = filename.substring(dot + 1);
                $jacocoInit[108] = true;
                filename = substring;
            }
            extension = filename.toLowerCase(Locale.getDefault());
            $jacocoInit[109] = true;
        }
        return extension;
    }

    /**
     * 根据文件的扩展名获取文件的mimeType
     */
    public static String getMimeType(String filename) {
        String mimeType;
        boolean[] $jacocoInit = $jacocoInit();
        if (filename == null) {
            mimeType = "*/*";
            $jacocoInit[110] = true;
        } else {
            String ext = getExtension(filename);
            $jacocoInit[111] = true;
            if (ext.equals("3ga")) {
                mimeType = "audio/3gpp";
                $jacocoInit[112] = true;
            } else if (ext.equals("js")) {
                mimeType = "text/javascript";
                $jacocoInit[113] = true;
            } else if (ext.equals("woff")) {
                mimeType = "application/x-font-woff";
                $jacocoInit[114] = true;
            } else {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                $jacocoInit[115] = true;
            }
        }
        return mimeType;
    }


    public static void copyFile(File sourceFile, File targetFile) {
        boolean[] $jacocoInit = $jacocoInit();
        try {
            FileChannel inChannel = new FileInputStream(sourceFile).getChannel();
            $jacocoInit[116] = true;
            FileChannel outChannel = null;
            try {
                outChannel = new FileOutputStream(targetFile).getChannel();
                $jacocoInit[117] = true;
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (inChannel == null) {
                    $jacocoInit[124] = true;
                } else {
                    $jacocoInit[125] = true;
                    inChannel.close();
                    $jacocoInit[126] = true;
                }
                if (outChannel == null) {
                    $jacocoInit[127] = true;
                } else {
                    $jacocoInit[128] = true;
                    outChannel.close();
                    $jacocoInit[129] = true;
                }
                $jacocoInit[130] = true;
            }
            $jacocoInit[131] = true;
        } catch (IOException e) {
            $jacocoInit[132] = true;
            e.printStackTrace();
            $jacocoInit[133] = true;
        }
        $jacocoInit[134] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-192689354461576827L, "com/taltevo/android/manager/FileManager", 136);
            $jacocoData = probes;
        }
        return probes;
    }
}
