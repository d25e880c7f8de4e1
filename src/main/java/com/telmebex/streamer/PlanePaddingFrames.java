/*
 * Builds one plane padding test frame in which only the first 2048 bytes after the size luma bytes
 * are 127. For size 230400, bytes 230400 to 232447 are set.
 */
package com.telmebex.streamer;

import java.util.ArrayList;
import java.util.List;

final class PlanePaddingFrames extends CodecProbe.FrameSource {
    final int size;

    PlanePaddingFrames(int size) {
        this.size = size;
    }

    @Override
    public List<byte[]> getFrames() {
        List<byte[]> res = new ArrayList<>();
        byte[] buff = new byte[((this.size * 3) / 2)];
        for (int i = 0; i < (this.size * 3) / 2; i++) {
            if (i < this.size || i >= this.size + 2048) {
                buff[i] = 0;
            } else {
                buff[i] = Byte.MAX_VALUE;
            }
        }
        res.add(buff);
        return res;
    }
}
