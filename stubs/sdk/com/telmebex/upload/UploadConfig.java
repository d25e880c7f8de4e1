/* Stand-in for the live SDK's upload settings (com.telmebex.upload.UploadConfig): chunk size, status poll
   interval and socket timeout of a video upload. */
package com.telmebex.upload;

public final class UploadConfig {
    public static final int DEFAULT_PART_SIZE = 512 * 1024;
    public static final int POLL_INTERVAL_SECONDS = 3;
    public static final int SOCKET_TIMEOUT = 30000;

    private UploadConfig() {
    }
}
