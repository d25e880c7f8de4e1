/*
 * Describes an upload source: a readable content stream, its format, upload category, metadata and
 * total byte length.
 */
package com.taltevo.android.volley.vendor.storage;

import java.io.InputStream;
import java.util.Map;

public interface StorageBase {

    InputStream newInputStream() throws Exception;

    String getFormat();

    String getUploadType();

    Map<String, String> getMeta();

    long getTotalLength();
}
