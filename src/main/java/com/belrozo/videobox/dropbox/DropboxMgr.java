/*
 * A lazily created process-wide singleton holds one Dropbox bound to the first application context
 * it receives, and acts as that object's change listener. On logout it drops the instance, so the
 * next getDropbox builds a fresh one, and release logs out and discards the singleton.
 */
package com.belrozo.videobox.dropbox;

import android.content.Context;

public class DropboxMgr implements Dropbox.DropboxChangeListener {
    private static DropboxMgr INSTANCE = null;
    private Context mApplicationContext;

    private Dropbox mDropbox;

    public static synchronized DropboxMgr getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DropboxMgr();
        }
        return INSTANCE;
    }

    public static synchronized void release() {
        if (INSTANCE != null) {
            INSTANCE.close();
            INSTANCE = null;
        }
    }
    
    private void close() {
        if (mDropbox != null) {
            mDropbox.logout();
        }
    }

    public static synchronized DropboxMgr getInstance(Context applicationContext) {
        if (INSTANCE == null) {
            INSTANCE = new DropboxMgr();
        }
        INSTANCE.setApplicationContext(applicationContext);
        return INSTANCE;
    }

    public void setApplicationContext(Context applicationContext) {
        // Once a context is stored, later calls are ignored and the first context is kept.
        if (mApplicationContext == null) {
            mApplicationContext = applicationContext;
        }
    }

    public Dropbox getDropbox() {
        if (mDropbox == null) {
            // If getInstance() was used without a context, this passes null to Dropbox.
            mDropbox = new Dropbox(mApplicationContext, this);
        }
        return mDropbox;
    }

    @Override
    public void onLogout(Dropbox dropbox) {
        // Only a logout from the instance this manager currently holds clears it.
        if (mDropbox == dropbox) {
            mDropbox = null;
        }
    }

}
