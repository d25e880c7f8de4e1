/*
 * Logs a byte array at info level as lowercase hex values separated by two spaces, without zero
 * padding, so 0x05 prints as 5.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

import com.taltevo.android.developer.ELog;

public class PrintUtil {
    public static void printArray(String tag, byte[] b) {
        StringBuffer sb = new StringBuffer();
        if (b != null) {
            for (byte i : b)
                sb.append(Integer.toHexString(i & 0xFF)).append("  ");
        }
        ELog.i(tag, sb.toString());
    }
}
