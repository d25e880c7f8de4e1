/*
 * Sets up a background writer that appends queued log lines to a daily text file,
 * pushServer_MM_dd.txt, in the temp directory. The logs list is shared between callers and the
 * writer thread. The constructor starts the thread at once. The thread loops forever: it waits
 * while the list is empty, and otherwise drains the list in order, writing one line per entry.
 */
package com.taltevo.android.pushserver;

import android.content.Context;

import com.taltevo.android.manager.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Developer {

    private static final String TAG = Developer.class.getSimpleName();

    private ArrayList<String> logs;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat fileNameFormat;
    private Context context;
    private WriteThread writeThread;

    public Developer(Context context) {
        this.context = context;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Formats the file name as month and day, such as 03_05 for March 5. The year is left out,
        // so the same date in a later year appends to the same file.
        fileNameFormat = new SimpleDateFormat("MM_dd");
        logs = new ArrayList<>();
        writeThread = new WriteThread();
        writeThread.start();
    }

    public void writeLog(String msg) {

    }

    private class WriteThread extends Thread {
        @Override
        public void run() {
            while (true) {
                // 没有待写的日志时等待
                if (logs.size() == 0) {
                    // The lock and wait are on the WriteThread object itself, so waking it needs
                    // notify on that thread while holding its monitor.
                    synchronized (this) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // After waking, or after an interrupt that is only printed, the loop checks
                    // the list again before writing.
                    continue;
                }
                File tempFile = FileManager.getTempFile(context,
                        "pushServer_" + fileNameFormat.format(new Date()) + ".txt");
                try {
                    if (!tempFile.getParentFile().exists()) {
                        tempFile.getParentFile().mkdirs();
                    }
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                    // Opened in append mode, so each batch adds to the day's file instead of
                    // replacing it.
                    FileOutputStream stream = new FileOutputStream(tempFile, true);
                    while (logs.size() > 0) {
                        // Entries are removed from the head, so lines are written in insertion
                        // order, and null entries are dropped.
                        String log = logs.remove(0);
                        if (log == null) {
                            continue;
                        }
                        // getBytes uses the platform default charset.
                        stream.write(log.getBytes());
                        stream.write("\n".getBytes());
                    }
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
