/*
 * Checks that the offline cache provider keeps each user's rows apart. The test logs on as user 1,
 * caches a scene, then logs on as user 2 and sees none of it. It then fills user 2's scene cache
 * through the FUNCTION_CACHE call. Finally it deletes everything as user 1 and checks that user
 * 2's row survives, so the current logon decides which rows every query, call and delete touches.
 */
package com.taltevo.android.cache.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.user.LogonCommandResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The offline caches: each user sees only the rows cached while that user was logged on. */
@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Records a successful logon for uid in LocalPreferences, with a phone built from a fixed
     * prefix plus uid and token "token-" plus uid; the provider then scopes its rows to that uid.
     */
    private void logOn(long uid) {
        LogonCommandResponse session = new LogonCommandResponse();
        session.setUid(uid);
        session.setLoginToken("token-" + uid);
        LocalPreferences.logonSuccess(context, "1380000000" + uid, "", session);
    }

    private static ContentValues scene(String token, String name) {
        ContentValues values = new ContentValues();
        values.put("scene_token", token);
        values.put("name", name);
        return values;
    }

    /**
     * Counts the scene rows the current user can see; a null selection counts all of them, and the
     * cursor is closed before returning.
     */
    private int scenes(String selection, String[] args) {
        Cursor cursor = resolver.query(CacheProvider.CacheUri.SCENE, new String[]{"name"}, selection, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void cachedRowsBelongToTheUserWhoCachedThem() {
        logOn(1);
        resolver.insert(CacheProvider.CacheUri.SCENE, scene("s1", "one"));
        assertEquals(1, scenes("scene_token = ?", new String[]{"s1"}));

        // As user 2 the scene "s1" cached by user 1 must not show, so the count is 0.
        logOn(2);
        assertEquals(0, scenes(null, null));
        // function_cache replaces the rows the selection names with the new ones
        ContentValues[] rows = {scene("s2", "a"), scene("s2", "b")};
        resolver.call(CacheProvider.CacheUri.SCENE, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.SCENE, null, null, rows));
        assertEquals(2, scenes(null, null));
        // This call selects only token "s2", so rows "a" and "b" are replaced by "c": the count
        // falls from 2 to 1.
        resolver.call(CacheProvider.CacheUri.SCENE, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.SCENE, "scene_token = ?", new String[]{"s2"}, new ContentValues[]{scene("s2", "c")}));
        assertEquals(1, scenes(null, null));

        logOn(1);
        assertEquals(1, scenes(null, null));
        // A delete with no selection removes only user 1's single row, which is why user 2 still
        // sees one afterwards.
        assertEquals(1, resolver.delete(CacheProvider.CacheUri.SCENE, null, null));
        logOn(2);
        assertEquals(1, scenes(null, null));
    }
}
