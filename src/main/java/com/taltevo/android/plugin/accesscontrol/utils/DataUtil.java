/*
 * Static helpers for the byte-level encoding used by the lock commands: integer and short
 * conversions, hex strings, array merging, list reconciliation and reading a version field.
 * intToByteArray, shortToByteArray, byteToShort and byteArrayToInt are big-endian, while
 * longToByte and byteToLong put the least significant byte first. Each of these conversions
 * therefore inverts only its own partner.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DataUtil {
    private static final String TAG = DataUtil.class.getSimpleName();

    /**
     * Writes the most significant byte first, so 0x01020304 becomes {1, 2, 3, 4};
     * CmdUtil.activeCmd relies on this for its timestamp.
     */
    public static byte[] intToByteArray(int data) {
        byte[] b = new byte[4];
        b[0] = (byte) ((data >> 24) & 0xFF);
        b[1] = (byte) ((data >> 16) & 0xFF);
        b[2] = (byte) ((data >> 8) & 0xFF);
        b[3] = (byte) (data & 0xFF);
        return b;
    }

    public static byte[] shortToByteArray(short data) {
        byte[] b = new byte[2];
        b[0] = (byte) ((data >> 8) & 0xFF);
        b[1] = (byte) (data & 0xFF);
        return b;
    }

    /**
     * Reads b[0] as the high byte and b[1] as the low byte, the inverse of shortToByteArray. A
     * null array gives 0.
     */
    public static short byteToShort(byte[] b) {
        short s = 0;
        if (b != null) {
            short s0 = (short) (b[1] & 0xff);// 最低位
            short s1 = (short) (b[0] & 0xff);
            s1 <<= 8;
            s = (short) (s0 | s1);
        }
        return s;
    }

    /**
     * Reads only the first four bytes, big-endian. Each byte is masked to 0..255 before shifting
     * so that sign bits do not spill into the higher bytes.
     */
    public static int byteArrayToInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i] & 0x000000FF) << shift;// 往高位游
        }
        return value;
    }

    //byte 数组与 long 的相互转换
    public static byte[] longToByte(long number) {
        // Stores the least significant byte at index 0, so 0x0102 becomes {0x02, 0x01, 0, 0, 0, 0,
        // 0, 0}.
        long temp = number;
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = new Long(temp & 0xff).byteValue();// 将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     * The inverse of longToByte: b[0] is the lowest byte and b[7] the highest, so the array needs
     * at least eight bytes.
     */
    public static long byteToLong(byte[] b) {
        long s = 0;
        long s0 = b[0] & 0xff;// 最低位
        long s1 = b[1] & 0xff;
        long s2 = b[2] & 0xff;
        long s3 = b[3] & 0xff;
        long s4 = b[4] & 0xff;
        long s5 = b[5] & 0xff;
        long s6 = b[6] & 0xff;
        long s7 = b[7] & 0xff;

        // s0不变
        s1 <<= 8;
        s2 <<= 16;
        s3 <<= 24;
        s4 <<= 8 * 4;
        s5 <<= 8 * 5;
        s6 <<= 8 * 6;
        s7 <<= 8 * 7;
        s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
        return s;
    }

    /**
     * Sums the bytes as signed values, so 0xFF counts as -1, whereas CmdUtil.getCheckSum counts it
     * as 255. A null array gives 0.
     */
    public static int getSum(byte[] b) {
        int sum = 0;
        if (b != null) {
            for (int i = 0; i < b.length; i++) {
                sum += b[i];
            }
        }
        return sum;
    }

    /**
     * Returns a new array holding a followed by b, or null when either one is null.
     */
    public static byte[] mergeArray(byte[] a, byte[] b) {
        byte[] c = null;
        if (a != null && b != null) {
            c = new byte[a.length + b.length];
            for (int i = 0; i < a.length; i++) {
                c[i] = a[i];
            }
            for (int i = 0; i < b.length; i++) {
                c[a.length + i] = b[i];
            }
        }
        return c;
    }

    /**
     * 把byte数组转换为十六进制String
     */
    public static String byteArrayToString(byte[] bytes) {
        // Null or empty input gives null rather than an empty string; otherwise each byte becomes
        // two uppercase hex digits.
        if (bytes == null || bytes.length <= 0) return null;
        StringBuilder stringBuilder = new StringBuilder(bytes.length);
        for (byte byteChar : bytes)
            stringBuilder.append(String.format("%02X", byteChar));
        return stringBuilder.toString();
    }


    /**
     * Parses two hex characters per byte and ignores an odd trailing character. If a pair is not
     * hex, the error is logged and the array comes back with that byte and all later ones left at
     * 0.
     */
    public static byte[] getByte(String hexString) {
        int m = 0;
        int byteLen = hexString.length() / 2; // 每两个字符描述一个字节
        byte[] ret = new byte[byteLen];
        try {
            for (int i = 0; i < byteLen; i++) {
                m = i * 2 + 1;
                String substring = hexString.substring(i * 2, m + 1);
                int intVal = Integer.valueOf(substring, 16).intValue();
                int inth = intVal & 0xFF;
                ret[i] = Byte.valueOf((byte) inth);
            }
        } catch (NumberFormatException e) {
            ELog.e("NumberFormatException", e.toString());
        }
        return ret;
    }

    /**
     * Emits the bytes from last to first as two-digit uppercase hex, so {0x01, 0x0A} gives 0A01. A
     * null array gives an empty string.
     */
    public static String reverseByteArrayToString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        if (b != null) {
            for (int i = b.length - 1; i >= 0; i--) {
                //解决由于0高位(9是1001)0被省略，无法达到多字节对齐问题
                String tempStr = Integer.toHexString(b[i] & 0xFF).toUpperCase();
                if (tempStr.length() == 1) {
                    tempStr = "0" + tempStr;
                }
                sb.append(tempStr);
            }
        }
        return sb.toString();
    }

    /**
     * 合并2个list
     */
    public static void mergeList(List<LockDevice> dstLockDeviceList, List<LockDevice> srcLockDeviceList) {
        // Reconciles dst with src in place, using the equality that contains and removeAll apply.
        // dst keeps only the entries also found in src, in their existing order, then gains the
        // src entries it lacked. For dst [A, B] and src [B, C], dst becomes [B, C], and src is
        // changed too, ending as [C].
        if (null == dstLockDeviceList) return;
        if (null == srcLockDeviceList) return;

        Iterator<LockDevice> iterator = dstLockDeviceList.iterator();
        while (iterator.hasNext()) {
            LockDevice lockDevice = iterator.next();
            if (srcLockDeviceList.contains(lockDevice)){
                continue;
            }
            iterator.remove();
        }

        srcLockDeviceList.removeAll(dstLockDeviceList);
        dstLockDeviceList.addAll(srcLockDeviceList);
    }

    /**
     * Walks length-prefixed fields: head starts at b[0] + 1, and each of the next two steps skips
     * b[head] + 1 bytes. With b[0] = 3, b[4] = 4 and b[9] = 2, head ends at 12. If b[12] is at
     * least 0x0d, bytes 16 to 19 are returned; otherwise four zeros are returned.
     */
    public static byte[] parseVersion(byte[] b) {
        byte[] version = null;
        try {
            if (b == null) return null;
            if (b.length == 0) return null;

            byte head = b[0];//2字节头长度 4
            head = (byte) (head + 1);
            head += b[head] + 1;//4字节 objname + 1字节 zero，共5字节 9
            head += b[head] + 1;//1字节名称长度 + 名称
            if (b[head] >= 0x0d) {
                version = Arrays.copyOfRange(b, head + 4, head + 8);
            } else {
                version = new byte[4];
                version[0] = 0x0;
                version[1] = 0x0;
                version[2] = 0x0;
                version[3] = 0x0;
            }
        }catch (Exception e){
            ELog.i(TAG,e.toString());
        }
        return version;
    }
}
