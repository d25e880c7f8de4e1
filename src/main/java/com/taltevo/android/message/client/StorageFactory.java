/*
 * Wraps the given URI in a FileStorage and returns it as a StorageBase.
 */
package com.taltevo.android.message.client;

public class StorageFactory {
    public static StorageBase FromFile(String uri) {
        return new FileStorage(uri);
    }
}
