/*
 * Builds the two 640x480 frames for the color format test: a planar frame first and an interleaved
 * frame second.
 */
package com.telmebex.streamer;

import java.util.ArrayList;
import java.util.List;

final class ColorFormatFrames extends CodecProbe.FrameSource {
    ColorFormatFrames() {
    }

    @Override
    public List<byte[]> getFrames() {
        List<byte[]> res = new ArrayList<>();
        res.add(CodecProbe.createBlueYuvFrame(640, 480, 127));
        res.add(CodecProbe.createBlueNv12Frame(640, 480, 127));
        return res;
    }
}
