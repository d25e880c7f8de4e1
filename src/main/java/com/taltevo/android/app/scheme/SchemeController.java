/*
 * Turns a URI string into a handling strategy and runs it. Scheme.fromScheme picks the strategy
 * class, which is then built by reflection from the activity and the raw string. handleIntent
 * pulls that string from an intent's data URI. A false result means no class was found,
 * construction failed or the strategy declined.
 */
package com.taltevo.android.app.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Constructor;

public class SchemeController {

    public static boolean handle(Activity activity, String data){
        boolean success = false;
        SchemeStrategyBase strategy = null;
        Class<? extends SchemeStrategyBase> impl = Scheme.fromScheme(data);
        if (impl == null){
            return success;
        }
        try {
            // Reflection needs a public (Activity, String) constructor, which every strategy shown
            // declares; any failure is only printed, and the null check below then returns false.
            Constructor<? extends SchemeStrategyBase> ctr = impl.getConstructor(Activity.class, String.class);
            strategy = ctr.newInstance(activity, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == strategy){
            return success;
        }
        success = strategy.handle();
        return success;
    }

    public static boolean handleIntent(Activity activity, Intent intent){
        if (null == intent){
            return false;
        }
        // An intent with no data URI has nothing to dispatch, so it yields false rather than
        // reaching the strategy lookup.
        Uri uri = intent.getData();
        if (null == uri){
            return false;
        }
        return handle(activity, uri.toString());
    }

}
