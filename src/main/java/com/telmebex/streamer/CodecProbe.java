/*
 * Probes the device's H.264 encoder and a native test pipeline to learn the chroma layout and
 * per-resolution padding, then caches the findings as JSON on external storage. loadOrRunTests
 * either loads that cache or runs detectEncoder, testLinePadding and testColorFormat. Each test
 * sends frames through runEncoderTest, which encodes them with TestEncoder and reads the results
 * back through the FfmpegNdk test calls. All findings live in static fields, which padFrame and
 * the getters read afterwards. Until loadOrRunTests has run, colorFormat and encodeColorFormat
 * hold -100 and resolutionSettings is null.
 */
package com.telmebex.streamer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Environment;

import com.telmebex.streamer.capture.CameraManager;
import com.telmebex.streamer.test.TestEncoder;
import com.telmebex.util.CommonUtils;
import com.telmebex.util.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodecProbe {
    /**
     * FORMAT_A to FORMAT_D hold the same values 1 to 4 that testColorFormat stores in colorFormat.
     */
    public static final int FORMAT_A = 1;
    public static final int FORMAT_B = 2;
    public static final int FORMAT_C = 3;
    public static final int FORMAT_D = 4;
    private static final String LOG_TAG = "MCS_Tester_Java";
    /**
     * Equals the -100 that colorFormat and encodeColorFormat start at, marking them as not yet
     * probed or loaded.
     */
    public static final int NOT_SET = -100;
    /**
     * Cached probe results. Whether this file exists decides if loadOrRunTests reads or retests,
     * and the file is deleted whenever it is stale or unreadable.
     */
    private static File settingsFile = new File(Environment.getExternalStorageDirectory() + "/example_android_rtmp.settings");
    /**
     * Null until loadOrRunTests builds or loads it; the lookups below iterate it directly.
     */
    private static List<ResolutionSettings> resolutionSettings;
    private static int colorFormat = -100;
    private static int encodeColorFormat = -100;
    /**
     * Set to 1 only when detectEncoder finds format 21 on SDK 16 or later, otherwise 0.
     */
    private static int useHardwareEncoder = 0;

    /**
     * Findings for one tested resolution. linePaddingSize stays -1 unless testLinePadding finds a
     * matching pad.
     */
    public static class ResolutionSettings {
        boolean hasLinePadding = false;
        boolean hasPlanePadding = false;
        int height;
        int linePaddingSize = -1;
        int width;
    }

    /**
     * Supplies the input frames for runTest; each frame is a width*height*3/2 buffer with luma
     * first, then chroma.
     */
    public static abstract class FrameSource {
        public abstract List<byte[]> getFrames();
    }

    static List<byte[]> runTest(String testname, FrameSource tf, int width, int height) {
        return runEncoderTest(testname, tf.getFrames(), width, height);
    }

    /**
     * Applies row padding and then block padding, based on the stored results for this exact size.
     * Row padding must come first so that the block padding covers the widened buffer. With no
     * matching entry, the input array itself is returned.
     */
    public static byte[] padFrame(byte[] inBytes, int width, int height) {
        byte[] paddedImage = inBytes;
        if (hasLinePadding(width, height)) {
            Log2.debug(LOG_TAG, String.format("adding line padding to image of size %d", paddedImage.length));
            paddedImage = CommonUtils.padFrameRows(paddedImage, width, height, getLinePaddingSize(width, height));
        }
        if (hasPlanePadding(width, height)) {
            Log2.debug(LOG_TAG, String.format("adding plane padding to image of size %d", paddedImage.length));
            return CommonUtils.padToBlockSize(paddedImage);
        }
        return paddedImage;
    }

    /**
     * Encodes frameList with TestEncoder using encodeColorFormat, so detectEncoder or a settings
     * load must run first. It then asks the native layer to test frameList.size() frames. A
     * negative code yields null. Otherwise each frame is copied back into a fresh width*height*3/2
     * buffer (640x480 gives 460800 bytes), and native test state is cleaned up only on that
     * success path.
     */
    static List<byte[]> runEncoderTest(String testname, List<byte[]> frameList, int width, int height) {
        List<byte[]> res = null;
        int[] retVal = new int[1];
        List<byte[]> res2 = new ArrayList<>();
        Log2.info(LOG_TAG, "before enqueuTestimages");
        new TestEncoder(width, height, encodeColorFormat).runTest(frameList);
        Log2.info(LOG_TAG, "after enqueuTestimages");
        retVal[0] = FfmpegNdk.testVideo(frameList.size());
        if (retVal[0] < 0) {
            Log2.debug(LOG_TAG, String.format("%s: Failed in streamer test: error code %d", testname, retVal[0]));
        } else {
            Log2.debug(LOG_TAG, String.format("%s: tester error code is OK", testname));
            res = res2;
            for (int i = 0; i < frameList.size(); i++) {
                // A new buffer is needed for each frame because the returned list keeps references
                // to them.
                byte[] bbuff = new byte[(((width * height) * 3) / 2)];
                FfmpegNdk.getTestFrame(bbuff, i);
                res.add(bbuff);
            }
            FfmpegNdk.cleanupAfterTest(frameList.size());
        }
        return res;
    }

    /**
     * Sends one frame with zero luma and compares only the luma bytes of input and output. A total
     * absolute difference of up to 8 per pixel means no row padding; for 360x640 that is 230400*8
     * = 1843200. Otherwise each candidate pad is tried and the entry for this size is updated.
     * Returns -1 only if the run itself failed, not when no pad matches.
     */
    static int testLinePadding(int width, int height) {
        Log2.debug(LOG_TAG, String.format("testing line padding"));
        byte[] buff = createBlueYuvFrame(width, height, 127);
        List<byte[]> frames = new ArrayList<>();
        frames.add(buff);
        Log2.debug(LOG_TAG, String.format("starting test: %dx%d", width, height));
        List<byte[]> res = runEncoderTest("line padding test", frames, width, height);
        if (res == null) {
            return -1;
        }
        Log2.debug(LOG_TAG, String.format("test returned succesfully"));
        byte[] testbuff = res.get(0);
        int fsize = width * height;
        int diff = 0;
        Log2.debug(LOG_TAG, String.format("calculating difference between input and output image"));
        for (int i = 0; i < fsize; i++) {
            diff += Math.abs((buff[i] & 0xff) - (testbuff[i] & 0xff));
        }
        Log2.debug(LOG_TAG, String.format("difference is %d", diff));
        int thresh = fsize * 8;
        if (diff <= thresh) {
            Log2.debug(LOG_TAG, String.format("difference give high probability there is no line padding on %dx%d", width, height));
        } else {
            ResolutionSettings rs = findResolutionSettings(width, height);
            // Candidates are tried in order, and a later pad that also passes overwrites
            // linePaddingSize, so the last passing candidate wins.
            int[] pads = {16, 32, 48, 64, 96};
            Log2.debug(LOG_TAG, String.format("%dx%d: difference is over threshold (%s), doing more checks", width, height, thresh));
            for (int pad : pads) {
                int diff2 = 0;
                int offs = 0;
                // offs grows by pad after each row, so output row r is compared with input
                // starting at r*(width+pad). With width 360 and pad 16, output row 1 lines up with
                // input index 376.
                for (int i2 = 0; i2 < fsize; i2++) {
                    diff2 += Math.abs((buff[i2 + offs] & 0xff) - (testbuff[i2] & 0xff));
                    if (i2 % width == width - 1) {
                        offs += pad;
                    }
                }
                Log2.debug(LOG_TAG, String.format("%dx%d: difference with padding %d is %d", width, height, pad, diff2));
                if (diff2 < thresh) {
                    Log2.debug(LOG_TAG, String.format("%dx%d: second difference confirms line padding of %d", width, height, pad));
                    rs.hasLinePadding = true;
                    rs.linePaddingSize = pad;
                }
            }
            if (!rs.hasLinePadding) {
                Log2.debug(LOG_TAG, String.format("Couldn't find a matching line padding for %dx%d", width, height));
            }
        }
        return 0;
    }

    /**
     * Sends a frame whose first 2048 chroma bytes are 127 and the rest 0, then counts output bytes
     * above 100 across the first fsize/2 bytes after luma. A count other than 1024 (when
     * colorFormat is 3 or 4) or 2048 (any other value) marks plane padding for this size. The
     * result therefore depends on colorFormat having been set by testColorFormat.
     */
    static int testPlanePadding(int width, int height) {
        int res = 0;
        int fsize = width * height;
        Log2.debug(LOG_TAG, String.format("doing plane padding test: %dx%d value=%d", width, height, 127));
        List<byte[]> res2 = runTest("plane padding test", new PlanePaddingFrames(fsize), width, height);
        if (res2 == null) {
            Log2.debug(LOG_TAG, String.format("test failed"));
            res = -1;
        } else {
            Log2.debug(LOG_TAG, String.format("test completed succesfully - checking results"));
            byte[] testbuff = res2.get(0);
            int overThreshold = 0;
            for (int i = 0; i < fsize / 2; i++) {
                if ((testbuff[fsize + i] & 0xff) > 100) {
                    overThreshold++;
                }
            }
            if (overThreshold != (colorFormat == 4 || colorFormat == 3 ? 1024 : 2048)) {
                Log2.debug(LOG_TAG, String.format("count of values over threshold is %d which means there is a plane padding", overThreshold));
                findResolutionSettings(width, height).hasPlanePadding = true;
            } else {
                Log2.debug(LOG_TAG, String.format("count of values is %d which disproves that the encoder has a plane padding", overThreshold));
            }
        }
        return res;
    }

    /**
     * Runs a planar and an interleaved 640x480 frame and reads the native U and V values for each.
     * If both values of frame 0 lie strictly inside the middle band, frame 1 selects 1 (high U,
     * low V) or 2 (low U, high V). If no pattern fits, colorFormat keeps its previous value and 0
     * is still returned; -1 means only that the run failed.
     */
    static int testColorFormat() {
        int res = 0;
        List<byte[]> res2 = runTest("color format test", new ColorFormatFrames(), 640, 480);
        if (res2 == null) {
            res = -1;
        } else {
            Log2.debug(LOG_TAG, String.format("test finished succesfully"));
            int bu00 = FfmpegNdk.getTestU(0);
            int bv00 = FfmpegNdk.getTestV(0);
            int bu01 = FfmpegNdk.getTestU(1);
            int bv01 = FfmpegNdk.getTestV(1);
            Log2.debug(LOG_TAG, String.format("u/v = %d/%d, %d/%d", bu00, bv00, bu01, bv01));
            if (bu00 > 4267200 && bu00 < 5486400 && bv00 > 4267200 && bv00 < 5486400) {
                if (bu01 > 9144000 && bv01 < 609600) {
                    colorFormat = 1;
                } else if (bu01 < 609600 && bv01 > 9144000) {
                    colorFormat = 2;
                }
            }
            // This mirror check uses frame 1 as the middle-band frame and frame 0 to select 4 or
            // 3. It runs independently after the first check, so if both match, this one wins.
            if (bu01 > 4267200 && bu01 < 5486400 && bv01 > 4267200 && bv01 < 5486400) {
                if (bu00 > 9144000 && bv00 < 609600) {
                    colorFormat = 4;
                } else if (bu00 < 609600 && bv00 > 9144000) {
                    colorFormat = 3;
                }
            }
        }
        return res;
    }

    /**
     * Takes the first encoder for video/avc and its first accepted color format. Hardware encoding
     * is enabled only for format 21 on SDK 16 or later, and the method always returns 0.
     */
    static int detectEncoder() {
        encodeColorFormat = findColorFormat(findEncoder("video/avc"), "video/avc");
        if (encodeColorFormat != 21 || Build.VERSION.SDK_INT < 16) {
            useHardwareEncoder = 0;
        } else {
            useHardwareEncoder = 1;
        }
        return 0;
    }

    /**
     * Planar layout: luma is zero, the first quarter-size plane after luma holds chromaValue and
     * the second is zero. For 640x480, fsize is 307200, so bytes 307200 to 383999 hold chromaValue
     * and bytes 384000 to 460799 are zero.
     */
    static byte[] createBlueYuvFrame(int width, int height, int chromaValue) {
        byte[] buff00 = new byte[((width * height * 3) / 2)];
        int fsize = width * height;
        Log2.debug(LOG_TAG, String.format("setting up first frame (full blue YUV)"));
        for (int i = 0; i < fsize; i++) {
            buff00[i] = 0;
        }
        for (int i2 = 0; i2 < fsize / 4; i2++) {
            buff00[i2 + fsize] = (byte) chromaValue;
            buff00[i2 + fsize + (fsize / 4)] = 0;
        }
        return buff00;
    }

    /**
     * Interleaved layout: after zero luma, even offsets hold chromaValue and odd offsets are zero,
     * in fsize/4 pairs. For 640x480 that covers bytes 307200 to 460799.
     */
    static byte[] createBlueNv12Frame(int width, int height, int chromaValue) {
        byte[] buff01 = new byte[((width * height * 3) / 2)];
        int fsize = width * height;
        Log2.debug(LOG_TAG, String.format("setting up second frame (full blue NV12)"));
        for (int i = 0; i < fsize; i++) {
            buff01[i] = 0;
        }
        for (int i2 = 0; i2 < fsize / 4; i2++) {
            buff01[(i2 * 2) + fsize] = (byte) chromaValue;
            buff01[fsize + (i2 * 2) + 1] = 0;
        }
        return buff01;
    }

    /**
     * With no settings file, seeds one 360x640 entry, probes the encoder, runs the line padding
     * and color format tests, and writes the results as indented JSON. A failed test or an
     * exception returns -1 without writing, while a failed save is only logged and still returns
     * 0, keeping the results in memory. An existing file is parsed into the static fields; any
     * read or parse error deletes it and returns -1, so the next call retests.
     */
    static int loadOrRunTests(boolean alwaysDoTest, CameraManager ctrl) {
        if (!settingsFile.exists()) {
            try {
                resolutionSettings = new ArrayList();
                ResolutionSettings rs = new ResolutionSettings();
                rs.width = 360;
                rs.height = 640;
                resolutionSettings.add(rs);
                detectEncoder();
                // Short-circuit evaluation skips the color format test when the line padding test
                // fails.
                if (testLinePadding(rs.width, rs.height) < 0 || testColorFormat() < 0) {
                    return -1;
                }
            } catch (Exception e4) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(String.format("failed during tests: "));
                sb3.append(e4.getMessage());
                Log2.debug(LOG_TAG, sb3.toString());
                return -1;
            }
            Log2.debug(LOG_TAG, String.format("saving test results to settings file"));
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("apiVersionUsed", Build.VERSION.SDK_INT);
                jobj.put("colorFormat", colorFormat);
                jobj.put("encodeColorFormat", encodeColorFormat);
                jobj.put("useHardwareEncoder", useHardwareEncoder);
                JSONArray perResList = new JSONArray();
                for (ResolutionSettings rs2 : resolutionSettings) {
                    JSONObject jentry = new JSONObject();
                    jentry.put("width", rs2.width);
                    jentry.put("height", rs2.height);
                    jentry.put("hasLinePadding", rs2.hasLinePadding);
                    jentry.put("linePaddingSize", rs2.linePaddingSize);
                    jentry.put("hasPlanePadding", rs2.hasPlanePadding);
                    perResList.put(jentry);
                }
                jobj.put("perResolutionSettings", perResList);
                FileOutputStream fos = new FileOutputStream(settingsFile);
                try {
                    Log2.debug(LOG_TAG, String.format("writing to file [%s] the following json \n%s\n", settingsFile.getAbsolutePath(), jobj.toString(4)));
                    fos.write(jobj.toString(4).getBytes());
                } finally {
                    fos.close();
                }
            } catch (JSONException e) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("Failed creating json to save settings: "));
                sb.append(e.getMessage());
                Log2.debug(LOG_TAG, sb.toString());
            } catch (Exception e2) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(String.format("Failed creating settings file: "));
                sb2.append(e2.getMessage());
                Log2.debug(LOG_TAG, sb2.toString());
            }
        } else {
            try {
                Log2.debug(LOG_TAG, String.format("Loading codec information from settings file"));
                FileInputStream fis = new FileInputStream(settingsFile);
                byte[] readBuffer;
                try {
                    readBuffer = new byte[fis.available()];
                    fis.read(readBuffer);
                } finally {
                    fis.close();
                }
                String jsonStr = new String(readBuffer);
                Log2.debug(LOG_TAG, String.format("The following json was read from [%s]: \n%s\n", settingsFile.getAbsolutePath(), jsonStr));
                JSONObject jobj2 = new JSONObject(jsonStr);
                int apiVer = jobj2.getInt("apiVersionUsed");
                // Only a file from a lower API level is redone; files from an equal or higher
                // level are accepted.
                if (apiVer < Build.VERSION.SDK_INT) {
                    Log2.debug(LOG_TAG, String.format("Settings file has an older api version (%d in file, %d current), redoing tests...", apiVer, Build.VERSION.SDK_INT));
                    settingsFile.delete();
                    // The recursion ends because the file is now gone, so the call takes the test
                    // branch.
                    return loadOrRunTests(alwaysDoTest, ctrl);
                }
                colorFormat = jobj2.getInt("colorFormat");
                useHardwareEncoder = jobj2.getInt("useHardwareEncoder");
                encodeColorFormat = jobj2.getInt("encodeColorFormat");
                // The list is rebuilt from scratch, replacing any entries from an earlier load or
                // test.
                resolutionSettings = new ArrayList();
                JSONArray jsonResArray = jobj2.getJSONArray("perResolutionSettings");
                for (int i = 0; i < jsonResArray.length(); i++) {
                    JSONObject jresobj = jsonResArray.getJSONObject(i);
                    ResolutionSettings rs3 = new ResolutionSettings();
                    rs3.width = jresobj.getInt("width");
                    rs3.height = jresobj.getInt("height");
                    rs3.hasLinePadding = jresobj.getBoolean("hasLinePadding");
                    rs3.linePaddingSize = jresobj.getInt("linePaddingSize");
                    rs3.hasPlanePadding = jresobj.getBoolean("hasPlanePadding");
                    resolutionSettings.add(rs3);
                }
            } catch (Exception e6) {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(String.format("failed reading json with settings: "));
                sb4.append(e6.getMessage());
                Log2.debug(LOG_TAG, sb4.toString());
                settingsFile.delete();
                return -1;
            }
        }
        return 0;
    }

    static int getColorFormat() {
        return colorFormat;
    }

    static int getUseHardwareEncoder() {
        return useHardwareEncoder;
    }

    static int getEncodeColorFormat() {
        return encodeColorFormat;
    }

    /**
     * Linear scan that returns the first exact width and height match, or null. Orientation
     * matters, so 640x360 does not match the seeded 360x640 entry.
     */
    static ResolutionSettings findResolutionSettings(int width, int height) {
        for (ResolutionSettings rs : resolutionSettings) {
            if (rs.width == width && rs.height == height) {
                return rs;
            }
        }
        return null;
    }

    /**
     * Returns false when no entry exists, so sizes that were never probed get no row padding.
     */
    static boolean hasLinePadding(int width, int height) {
        ResolutionSettings rs = findResolutionSettings(width, height);
        if (rs == null || !rs.hasLinePadding) {
            return false;
        }
        return true;
    }

    /**
     * Returns -1 both when no entry exists and when the entry has no detected padding.
     */
    static int getLinePaddingSize(int width, int height) {
        ResolutionSettings rs = findResolutionSettings(width, height);
        if (rs == null) {
            return -1;
        }
        return rs.linePaddingSize;
    }

    static boolean hasPlanePadding(int width, int height) {
        ResolutionSettings rs = findResolutionSettings(width, height);
        if (rs == null || !rs.hasPlanePadding) {
            return false;
        }
        return true;
    }

    /**
     * Accepts exactly these five codes; findColorFormat skips any other code.
     */
    private static boolean isYuvColorFormat(int colorFormat2) {
        switch (colorFormat2) {
            case 19:
            case 20:
            case 21:
            case 39:
            case 2130706688:
                return true;
            default:
                return false;
        }
    }

    /**
     * Scans codecs in list order and returns the first encoder that declares the MIME type
     * (compared case-insensitively), or null if none does.
     */
    private static MediaCodecInfo findEncoder(String mimeType) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                for (String type : codecInfo.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first accepted format in the encoder's own capability order, so the codec's
     * ordering decides the choice; returns 0 if none qualifies.
     */
    private static int findColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        int i = 0;
        while (i < capabilities.colorFormats.length) {
            int colorFormat2 = capabilities.colorFormats[i];
            if (isYuvColorFormat(colorFormat2)) {
                return colorFormat2;
            }
            i++;
        }
        Log2.info(LOG_TAG, "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        return 0;
    }
}
