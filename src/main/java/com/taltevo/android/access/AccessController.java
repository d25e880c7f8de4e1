/*
 * Decides whether an activity may proceed. It builds the strategy class that an Access value names
 * and asks that strategy to verify. Any failure to build the strategy, including a null class,
 * yields false.
 */
package com.taltevo.android.access;

import android.app.Activity;

import java.lang.reflect.Constructor;

public class AccessController {
    public static boolean verify(Activity activity, Access access) {
        // Redundancy is passed as null, so strategies built through this overload see a null
        // redundancy field.
        return verify(activity, access, null);
    }

    public static boolean verify(Activity activity, Access access, String redundancy) {
        boolean verify = false;

        Class<? extends AccessStrategyBase> clazz = access.getClazz();

        AccessStrategyBase accessStrategy = null;
        if (clazz != null) {
            try {
                // getConstructor finds only public constructors, so a strategy class needs a
                // public (Activity, String) constructor. Otherwise it throws here, the exception
                // is printed, and the result is false.
                Constructor<? extends AccessStrategyBase> constructor = clazz.getConstructor(Activity.class, String.class);
                accessStrategy = constructor.newInstance(activity, redundancy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null == accessStrategy) {
            verify = false;
        } else {
            verify = accessStrategy.verify();
        }

        return verify;
    }
}
