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
        boolean[] zArray = $jacocoInit();
        zArray[135] = true;
    }

    public FileManager() {
        boolean[] zArray = $jacocoInit();
        zArray[0] = true;
    }

    /**
     * 创建所有根文件夹
     */
    public static void createRootFile(Context context) {
        boolean[] zArray = $jacocoInit();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            zArray[1] = true;
        } else {
            zArray[2] = true;
            File sdCardDir = Environment.getExternalStorageDirectory();
            zArray[3] = true;
            mkdirs(sdCardDir, PATH_ROOT);
            zArray[4] = true;
            mkdirs(sdCardDir, PATH_AVATAR);
            zArray[5] = true;
            mkdirs(sdCardDir, PATH_CACHE_PICTURE);
            zArray[6] = true;
            mkdirs(sdCardDir, PATH_TEMP_FILE);
            zArray[7] = true;
            mkdirs(sdCardDir, PATH_WEB_FILE);
            zArray[8] = true;
            mkdirs(sdCardDir, PATH_RESOURCES);
            zArray[9] = true;
        }
        zArray[10] = true;
    }

    private static void mkdirs(File path, String dirPath) {
        boolean[] zArray = $jacocoInit();
        File destDir = new File(path, dirPath);
        zArray[11] = true;
        if (destDir.exists()) {
            zArray[12] = true;
        } else {
            zArray[13] = true;
            destDir.mkdirs();
            zArray[14] = true;
        }
        zArray[15] = true;
    }


    /**
     * 获取头像图片文件
     */
    public static File getAvatarFile(Context context, String fileName) {
        File dirFile;
        boolean[] zArray = $jacocoInit();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            zArray[16] = true;
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_AVATAR);
            zArray[17] = true;
        } else {
            dirFile = context.getCacheDir();
            zArray[18] = true;
        }
        File file = new File(dirFile, fileName);
        zArray[19] = true;
        return file;
    }

    /**
     * 获取临时文件
     */
    public static File getTempFile(Context context, String fileName) {
        File dirFile;
        boolean[] zArray = $jacocoInit();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            zArray[20] = true;
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_TEMP_FILE);
            zArray[21] = true;
        } else {
            dirFile = context.getCacheDir();
            zArray[22] = true;
        }
        File file = new File(dirFile, fileName);
        zArray[23] = true;
        return file;
    }

    public static File getTempFileDir(Context context) {
        File dirFile;
        boolean[] zArray = $jacocoInit();
        if (Environment.getExternalStorageState().equals("mounted")) {
            zArray[24] = true;
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_TEMP_FILE);
            zArray[25] = true;
        } else {
            dirFile = context.getCacheDir();
            zArray[26] = true;
        }
        zArray[27] = true;
        return dirFile;
    }

    public static File getWebFileDir(Context context) {
        File dirFile;
        boolean[] zArray = $jacocoInit();
        if (Environment.getExternalStorageState().equals("mounted")) {
            zArray[28] = true;
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_WEB_FILE);
            zArray[29] = true;
        } else {
            dirFile = context.getCacheDir();
            zArray[30] = true;
        }
        zArray[31] = true;
        return dirFile;
    }

    public static File getDir(Context context, String fileName) {
        File dirFile;
        boolean[] zArray = $jacocoInit();
        if (fileName == null) {
            dirFile = context.getCacheDir();
            zArray[32] = true;
        } else {
            if (Environment.getExternalStorageState().equals("mounted")) {
                zArray[33] = true;
                dirFile = new File(Environment.getExternalStorageDirectory(), fileName);
                zArray[34] = true;
            } else {
                dirFile = context.getCacheDir();
                zArray[35] = true;
            }
            zArray[36] = true;
        }
        return dirFile;
    }

    /**
     * 获取缓存的下载的图片
     */
    public static File getCachePicFile(Context context, String Url) {
        File dirFile;
        boolean[] zArray = $jacocoInit();
        if (Environment.getExternalStorageState().equals("mounted")) {
            zArray[37] = true;
            dirFile = new File(Environment.getExternalStorageDirectory(), PATH_CACHE_PICTURE);
            zArray[38] = true;
        } else {
            dirFile = context.getCacheDir();
            zArray[39] = true;
        }
        String TempUrl = String.valueOf(Url.hashCode());
        zArray[40] = true;
        File file = new File(dirFile, TempUrl);
        zArray[41] = true;
        return file;
    }

    /**
     * 清除SD卡的某个文件夹里面的所有文件
     * @param path SD卡路径
     */
    public static void clearChildFile(String path) {
        boolean[] zArray = $jacocoInit();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            zArray[42] = true;
        } else {
            zArray[43] = true;
            File sdCardDir = Environment.getExternalStorageDirectory();
            File voicefiledir = new File(sdCardDir, path);
            File[] files = voicefiledir.listFiles();
            if (files != null) {
                zArray[45] = true;
                for (File file : files) {
                    zArray[47] = true;
                    delFiles(file);
                    zArray[48] = true;
                }
                zArray[46] = true;
            } else {
                zArray[44] = true;
            }
        }
        zArray[49] = true;
    }

    /**
     * 清除某各文件下所有文件
     * @param file 开始要删除的文件
     */
    public static void delFiles(File file) {
        boolean[] zArray = $jacocoInit();
        if (!file.isDirectory()) {
            zArray[50] = true;
        } else {
            zArray[51] = true;
            File[] files = file.listFiles();
            zArray[52] = true;
            for (File listFile : files) {
                zArray[54] = true;
                delFiles(listFile);
                zArray[55] = true;
            }
            zArray[53] = true;
        }
        file.delete();
        zArray[56] = true;
    }

    /**
     * 清空缓存
     */
    private static void clearAppCache(Context context) {
        boolean[] zArray = $jacocoInit();
        clearCacheFolder(context.getFilesDir(), System.currentTimeMillis());
        zArray[57] = true;
        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        zArray[58] = true;
        if (!isMethodsCompat(8)) {
            zArray[59] = true;
        } else {
            zArray[60] = true;
            clearCacheFolder(context.getExternalCacheDir(), System.currentTimeMillis());
            zArray[61] = true;
        }
        zArray[62] = true;
    }

    /**
     * 清除缓存目录
     * @param dir            目录
     * @param numDays        当前系统时间
     * @return 成功的文件数
     */
    private static int clearCacheFolder(File dir, long numDays) {
        boolean[] zArray = $jacocoInit();
        int deletedFiles = 0;
        zArray[63] = true;
        if (dir == null) {
            zArray[64] = true;
        } else if (!dir.isDirectory()) {
            zArray[65] = true;
        } else {
            try {
                zArray[66] = true;
                File[] children = dir.listFiles();
                zArray[67] = true;
                for (File child : children) {
                    zArray[68] = true;
                    if (!child.isDirectory()) {
                        zArray[69] = true;
                    } else {
                        zArray[70] = true;
                        deletedFiles += clearCacheFolder(child, numDays);
                        zArray[71] = true;
                    }
                    if (child.lastModified() >= numDays) {
                        zArray[72] = true;
                    } else {
                        zArray[73] = true;
                        if (!child.delete()) {
                            zArray[74] = true;
                        } else {
                            deletedFiles++;
                            zArray[75] = true;
                        }
                    }
                    zArray[76] = true;
                }
                zArray[77] = true;
            } catch (Exception e) {
                zArray[78] = true;
                e.printStackTrace();
                zArray[79] = true;
            }
        }
        zArray[80] = true;
        return deletedFiles;
    }

    /**
     * 判断是否需要操作某各方法
     * @param VERSION_CODE 版本号，如API 8
     * @return 是否允许操作
     */
    private static boolean isMethodsCompat(int VERSION_CODE) {
        boolean[] zArray = $jacocoInit();
        int currentVersion = Build.VERSION.SDK_INT;
        boolean compat;
        if (currentVersion >= VERSION_CODE) {
            zArray[81] = true;
            compat = true;
        } else {
            compat = false;
            zArray[82] = true;
        }
        zArray[83] = true;
        return compat;
    }
    
    
    public static String createImagePath(Context mContext) {
        boolean[] zArray = $jacocoInit();
        String image_url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PATH_CACHE_PICTURE + "picture_" + System.currentTimeMillis() + ".jpg";
        zArray[84] = true;
        File image_url_dir = new File(image_url);
        zArray[85] = true;
        if (image_url_dir.exists()) {
            zArray[86] = true;
        } else {
            zArray[87] = true;
            File parentFile = image_url_dir.getParentFile();
            zArray[88] = true;
            parentFile.mkdirs();
            zArray[89] = true;
        }
        ELog.i(TAG, "createImagePath() -- picture path = " + image_url);
        zArray[90] = true;
        return image_url;
    }


    /**
     * 清除缓存
     * @param mContext 上下文
     * @return 是否清除成功
     */
    public static boolean ClearCache(Context mContext) {
        boolean[] zArray = $jacocoInit();
        try {
            clearChildFile(PATH_AVATAR);
            zArray[91] = true;
            clearChildFile(PATH_TEMP_FILE);
            zArray[92] = true;
            clearChildFile(PATH_CACHE_PICTURE);
            zArray[93] = true;
            clearChildFile(PATH_CRASH_FILE);
            zArray[94] = true;
            clearChildFile(PATH_VOICE_FILE);
            zArray[95] = true;
            clearChildFile(PATH_DEVELOPER_FILE);
            zArray[96] = true;
            clearChildFile(PATH_WEB_FILE);
            zArray[97] = true;
            clearChildFile(PATH_RESOURCES);
            zArray[98] = true;
            // 清除js的版本缓存
            SharedPreferenceManager.saveJsCacheVersion(mContext, "");
            zArray[99] = true;
            clearAppCache(mContext);
            zArray[100] = true;
            File externalCacheDir = mContext.getExternalCacheDir();
            if (externalCacheDir != null) {
                delFiles(externalCacheDir);
            }
            zArray[101] = true;
            return true;
        } catch (Exception e) {
            zArray[102] = true;
            return false;
        }
    }


    public static String getPath(String otherPath) {
        boolean[] zArray = $jacocoInit();
        String loadPage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + otherPath;
        zArray[103] = true;
        return loadPage;
    }

    public static String getExtension(String filename) {
        String str;
        boolean[] zArray = $jacocoInit();
        if (filename == null) {
            str = "";
            zArray[104] = true;
        } else {
            zArray[105] = true;
            int dot = filename.lastIndexOf(".");
            if (-1 == dot) {
                zArray[106] = true;
            } else {
                zArray[107] = true;
                String substring = filename.substring(dot + 1);
                zArray[108] = true;
                filename = substring;
            }
            str = filename.toLowerCase(Locale.getDefault());
            zArray[109] = true;
        }
        return str;
    }

    /**
     * 根据文件的扩展名获取文件的mimeType
     */
    public static String getMimeType(String filename) {
        String str;
        boolean[] zArray = $jacocoInit();
        if (filename == null) {
            str = "*/*";
            zArray[110] = true;
        } else {
            String ext = getExtension(filename);
            zArray[111] = true;
            if (ext.equals("3ga")) {
                str = "audio/3gpp";
                zArray[112] = true;
            } else if (ext.equals("js")) {
                str = "text/javascript";
                zArray[113] = true;
            } else if (ext.equals("woff")) {
                str = "application/x-font-woff";
                zArray[114] = true;
            } else {
                str = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                zArray[115] = true;
            }
        }
        return str;
    }


    public static void copyFile(File sourceFile, File targetFile) {
        boolean[] zArray = $jacocoInit();
        try {
            FileChannel inChannel = new FileInputStream(sourceFile).getChannel();
            zArray[116] = true;
            FileChannel outChannel = null;
            try {
                outChannel = new FileOutputStream(targetFile).getChannel();
                zArray[117] = true;
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (inChannel == null) {
                    zArray[124] = true;
                } else {
                    zArray[125] = true;
                    inChannel.close();
                    zArray[126] = true;
                }
                if (outChannel == null) {
                    zArray[127] = true;
                } else {
                    zArray[128] = true;
                    outChannel.close();
                    zArray[129] = true;
                }
                zArray[130] = true;
            }
            zArray[131] = true;
        } catch (IOException e) {
            zArray[132] = true;
            e.printStackTrace();
            zArray[133] = true;
        }
        zArray[134] = true;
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
