/*
 * Exposes the default and feedback forum ids by passing each call straight to EntityHelper.
 */
package com.taltevo.android.forum;

import com.taltevo.android.entity.EntityHelper;

public class ForumHelper {
    private static final String TAG = ForumHelper.class.getName();

    public static long getDefaultForumId() {
        return EntityHelper.getDefaultForumId();
    }

    public static long getFeedbackForumId() {
        return EntityHelper.getFeedbackForumId();
    }
}
