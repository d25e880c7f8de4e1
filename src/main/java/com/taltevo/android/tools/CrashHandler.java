/*
 * Singleton that init installs as the process-wide default handler for uncaught exceptions. On a
 * crash it writes the package name, thread name and stack trace to a timestamped file under
 * OUT_PATH. It then passes the exception to the handler that was the default before init, so the
 * normal crash handling still runs. init must run before any crash is caught, since it sets both
 * mContext and the handler.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception's stack trace to a file under OUT_PATH (the developer options copy
 * them out), then hands the exception on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String OUT_PATH = Environment.getExternalStorageDirectory().getPath() + "/taltevo/Android_Officeasy/crash/";

    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Calling init again does not record this handler as its own previous one, which would
        // make it call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(OUT_PATH);
            // The file name has one-second resolution, and FileWriter replaces an existing file,
            // so two crashes in the same second keep only the later trace. Any failure while
            // writing is swallowed, so the original exception still reaches the previous handler.
            if (dir.exists() || dir.mkdirs()) {
                String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
                PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
                writer.println(mContext.getPackageName() + " " + thread.getName());
                ex.printStackTrace(writer);
                writer.close();
            }
        } catch (Exception ignored) {
        }
        // Skipped when no default handler existed before init.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
