/*
 * Wraps an HTTP entity so that writing it counts the bytes passing into the output stream and
 * reports them to a listener as a percentage of the length given at construction.
 */
package com.taltevo.android.volley.vendor.tools;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An entity that reports how much of it has been written, as a percentage of the given total length.
 */
public class ProgressEntityWrapper extends HttpEntityWrapper {

    public interface ProgressListener {
        void progress(float percentage);
    }

    private final ProgressListener listener;
    private final long totalLength;

    public ProgressEntityWrapper(HttpEntity entity, ProgressListener listener, long totalLength) {
        super(entity);
        this.listener = listener;
        this.totalLength = totalLength;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counting stream is made on each call, so a second writeTo starts counting again
        // from zero.
        super.writeTo(new FilterOutputStream(outstream) {
            private long written;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Writing the chunk straight to out counts it once; FilterOutputStream's own array
                // write would push each byte through write(int) instead.
                out.write(b, off, len);
                count(len);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                count(1);
            }

            private void count(long n) {
                written += n;
                if (listener != null && totalLength > 0) {
                    // With totalLength 2000, 500 bytes written report 25.0; writing past
                    // totalLength stays at 100, and a length of zero or less reports nothing.
                    listener.progress(Math.min(100f, written * 100f / totalLength));
                }
            }
        });
    }
}
