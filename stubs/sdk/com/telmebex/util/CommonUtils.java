/* Stand-in for the live SDK's helpers (com.telmebex.util.CommonUtils), written from their callers. */
package com.telmebex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class CommonUtils {
    private static final String TAG = "CommonUtils";
    /** The size that a frame with plane padding is rounded up to. */
    private static final int BLOCK_SIZE = 2048;

    private CommonUtils() {
    }

    public static void logInfo(String msg) {
        Log2.info(TAG, msg);
    }

    public static void logInfoWithTag(String tag, String msg) {
        Log2.info(tag, msg);
    }

    /** A YUV 4:2:0 frame (width x height luma rows, then height / 2 chroma rows) with padding after each row. */
    public static byte[] padFrameRows(byte[] frame, int width, int height, int padding) {
        if (padding <= 0) {
            return frame;
        }
        int rows = frame.length / width;
        byte[] out = new byte[rows * (width + padding)];
        for (int row = 0; row < rows; row++) {
            System.arraycopy(frame, row * width, out, row * (width + padding), width);
        }
        return out;
    }

    public static byte[] padToBlockSize(byte[] frame) {
        int size = (frame.length + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE;
        return Arrays.copyOf(frame, size);
    }

    public static String md5HexOfBytes(byte[] data) {
        MessageDigest md = md5();
        md.update(data);
        return hex(md.digest());
    }

    public static String md5HexOfFile(File file) {
        MessageDigest md = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        } catch (IOException e) {
            Log2.error(TAG, "md5 of " + file + ": " + e);
            return null;
        }
        return hex(md.digest());
    }

    public static void writeBytesToFile(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            Log2.error(TAG, "write " + path + ": " + e);
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
