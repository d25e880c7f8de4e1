/*
 * Describes uploadable content: total length, format, metadata and upload type, and gives a new
 * input stream on each call.
 */
package com.taltevo.android.message.client;

import java.io.InputStream;
import java.util.Map;

public interface StorageBase{
     
    long getTotalLength();
    
     
    String getFormat();
    
     
    Map<String,String> getMeta();
    
     
    String getUploadType();
    
     
    InputStream newInputStream() throws Exception;
}
