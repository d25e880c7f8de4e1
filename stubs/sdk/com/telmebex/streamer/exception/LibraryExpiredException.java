/* Stand-in for the live SDK's com.telmebex.streamer.exception.LibraryExpiredException: the native library refuses to run. */
package com.telmebex.streamer.exception;

public class LibraryExpiredException extends RuntimeException {
    public LibraryExpiredException(String message) {
        super(message);
    }
}
