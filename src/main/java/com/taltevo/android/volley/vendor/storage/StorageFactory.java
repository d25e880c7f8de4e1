/*
 * Creates upload sources; a path becomes a FileStorage without checking the file.
 */
package com.taltevo.android.volley.vendor.storage;

public class StorageFactory {

    public static StorageBase FromFile(String path) {

        return new FileStorage(path);
    }
}
