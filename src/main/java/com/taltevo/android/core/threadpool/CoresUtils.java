package com.taltevo.android.core.threadpool;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * The number of CPU cores, from /sys/devices/system/cpu (cpu0, cpu1, ...), else from the runtime.
 */
public class CoresUtils {

    public static int getNumCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return Pattern.matches("cpu[0-9]+", file.getName());
            }
        });
        if (cpus != null && cpus.length > 0) {
            return cpus.length;
        }
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}
