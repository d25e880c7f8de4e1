/*
 * Developer tools that export the app's databases and shared preferences to a folder on external
 * storage, and delete those exports along with crash output. Each public action works through the
 * file helpers, then shows a toast. A lazily created singleton keeps one Context for toasts,
 * resource strings and the database list.
 */
package com.taltevo.android.developer;

import android.content.Context;
import android.os.Environment;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.tools.CrashHandler;
import com.taltevo.android.tools.StaticUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Controller {

    private static final String TAG = Controller.class.getSimpleName();
    /**
     * Crash output location, wiped by delAll together with the export tree.
     */
    private static final String IN_PATH_CARSH = CrashHandler.OUT_PATH;

    /**
     * Computed once at class load from the external storage root. Every exported copy lives under
     * this directory.
     */
    private static final String OUT_PATH_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/taltevo/Android_Officeasy/" + "/developer";
    private static final String OUT_PATH_DB = OUT_PATH_DIR + "/database";
    private static final String OUT_PATH_SHARED_PREFS = OUT_PATH_DIR + "/shared_prefs";
    private static final String OUT_PATH_CARSH = OUT_PATH_DIR + "/carsh";
    private static final String OUT_PATH_BASE_LOG = OUT_PATH_DIR + "/baselog.txt";

    private final Context context;
    private static Controller sController;

    /**
     * Double-checked lazy creation. The Context from the first call is kept, and arguments to
     * later calls are ignored.
     */
    public static Controller getInstance(Context context) {
        if (sController == null) {
            synchronized (Controller.class) {
                if (sController == null) {
                    sController = new Controller(context);
                }
            }
        }
        return sController;
    }

    private Controller(Context context) {
        this.context = context;
    }

    public String getServer() {
        return StaticUtils.getServerBase();
    }

    /**
     * 删除所有文件
     */
    public void delAll() {
        // Removes crash output first, then the whole export tree, including both the database and
        // shared_prefs copies.
        delFile(new File(IN_PATH_CARSH));
        delFile(new File(OUT_PATH_DIR));
        ToastManager.showToastShort(context, context.getString(R.string.developer_controller_delete_all));
    }

    /**
     * 拷贝文件
     *
     * @param source
     * @param target
     */
    private void copyFile(File source, File target) {
        // A plain file is copied straight to target. For a directory, each child is copied into
        // target under its own name, and subdirectories are handled recursively. target must
        // already exist as a directory.
        if (source.isFile()) {
            copy(source.toString(), target.toString());
        } else {
            File[] files = source.listFiles();
            // listFiles returns null for a missing or unreadable directory; nothing is copied
            // then.
            if (files == null) {
                return;
            }
            for (File f : files) {
                if (f.isFile()) {
                    copy(f.toString(), target.toString() + "/" + f.getName());
                } else {
                    // Subdirectories are created under target before recursing, because
                    // FileOutputStream in copy() does not create parent directories.
                    File file = new File(target.toString() + "/" + f.getName());
                    file.mkdirs();
                    copyFile(f, file);
                }
            }
        }
    }

    /**
     * 删除OUTSIDE数据库
     */
    public void delOutDB() {
        File file = new File(OUT_PATH_DB);
        delFile(file);
        ToastManager.showToastShort(context, context.getString(R.string.developer_controller_delete_out_database));
    }

    /**
     * 删除文件
     *
     * @param file 删除该文件
     */
    private void delFile(File file) {
        // Children are removed first because File.delete fails on a non-empty directory. Its
        // boolean result is ignored, so the log line appears whether or not deletion succeeded.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                delFile(f);
            }
        }
        file.delete();
        ELog.d(TAG, "delFile file:" + file);
    }

    /**
     * write OUTSIDE data from inside
     */
    public void writeOutDB() {
        // databaseList gives bare names, resolved through getDatabasePath. Each database is copied
        // flat into the database folder, replacing any earlier copy of the same name.
        String[] childList = context.databaseList();
        File newFile = new File(OUT_PATH_DB);
        newFile.mkdirs();
        for (String string : childList) {
            copy(context.getDatabasePath(string).getPath(), newFile + "/" + string);
        }
        ToastManager.showToastShort(context, context.getString(R.string.developer_controller_write_out_database));
    }

    /**
     * 删除OUTSIDE SharedPrefs
     */
    public void delOutSharedPrefs() {
        File file = new File(OUT_PATH_SHARED_PREFS);
        delFile(file);
        ToastManager.showToastShort(context, context.getString(R.string.developer_controller_delete_out_sharedprefs));
    }

    /**
     * write OUTSIDE SharedPrefs from inside
     */
    public void writeOutSharedPrefs() {
        File newFile = new File(OUT_PATH_SHARED_PREFS);
        newFile.mkdirs();
        // Fixed absolute path to the app's private shared_prefs directory, mirrored by copyFile
        // into the export folder created just above.
        File file = new File("/data/data/com.taltevo.android.officeasy/shared_prefs");
        copyFile(file, newFile);
        ToastManager.showToastShort(context, context.getString(R.string.developer_controller_write_out_sharedprefs));
    }

    /**
     * 将文件从src拷贝到des
     *
     * @param src 源文件
     * @param des 目标文件
     */
    private void copy(String src, String des) {
        // Streams through a 1 KB buffer until read returns -1, truncating any existing target.
        // Errors are printed and swallowed, so callers show their success toast either way.
        ELog.d(TAG, "copy from:" + src + ", to:" + des);
        InputStream is = null;
        FileOutputStream out = null;
        try {
            is = new FileInputStream(src);
            if (is != null) {
                out = new FileOutputStream(des);
                byte[] buff = new byte[1024];
                int len = 0;
                while ((len = is.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
            }
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, output first, so handles are released even when
            // a read or write throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static accessors that expose the export locations without needing an instance or Context.
     */
    public static String getOutPathDb() {
        return OUT_PATH_DB;
    }

    public static String getOutPathSharedPrefs() {
        return OUT_PATH_SHARED_PREFS;
    }

}
