/*
 * Declares an empty class that holds no state and has only a no-argument constructor.
 */
package com.taltevo.android.scene;

public class SceneSync {

    public SceneSync() {
    }
}
