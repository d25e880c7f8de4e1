/*
 * Serves a fixed set of cache tables through one content authority: each uri is mapped to a table
 * name, and each operation runs on the single writable database from CacheDBHelper. Query, update
 * and delete pass the caller's selection through byId and then ownRows, and append the current uid
 * as the last selection argument, so the uid's placeholder and value always line up at the end.
 * Writes copy the caller's values and add the account and version columns before they reach the
 * database. Every write ends with a change notification on the caller's uri, and query registers
 * its cursors for that uri.
 */
package com.taltevo.android.cache.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.taltevo.android.preferences.LocalPreferences;

/**
 * The app's offline caches: one table of CacheDBHelper per CacheUri. Rows belong to the logged-in
 * user: inserts are stamped with login_account and table_version, and queries, updates and
 * deletes see only that user's rows.
 */
public class CacheProvider extends ContentProvider {

    public static final String AUTHORITY = "com.taltevo.android.officeasy.cache";

    /** call() method that replaces rows: delete by selection, then insert contentValues */
    public static final String FUNCTION_CACHE = "function_cache";

    /**
     * CacheUri picks names by their position here, so inserting or reordering names shifts what
     * those constants point to. The position is also the match code registered below.
     */
    private static final String[] TABLES = {
            "table_aclink_log", "table_activity", "table_assist_info", "table_contact", "table_alert",
            "table_banners", "table_bulletin_filter_cache", "table_draft", "table_group_manager_apply",
            "table_group_member_apply", "table_launchpad_items", "table_launchpad_layout", "table_neighbor_apt",
            "table_news_cache", "table_neighbor_group", "table_post_cache", "table_recommends",
            "table_topic_query_filter", "table_topic_send_scope", "table_user", "table_wifi_setting_list_cache",
            "table_conversation_message", "table_entity", "table_message_snapshot", "table_path_config",
            "table_qrcode", "table_scene", "table_session_store", "table_yellow_page"
    };

    /**
     * Public uris of the tables, one per entry of TABLES; ContentUris.withAppendedId on any of
     * them gives the single-row form that byId understands.
     */
    public static final class CacheUri {
        public static final Uri ACLINK_LOG_CACHE = uri(TABLES[0]);
        public static final Uri ACTIVITY = uri(TABLES[1]);
        public static final Uri ASSIST_INFO = uri(TABLES[2]);
        public static final Uri CONTACT = uri(TABLES[3]);
        public static final Uri CONTENT_ALERT = uri(TABLES[4]);
        public static final Uri CONTENT_BANNER = uri(TABLES[5]);
        public static final Uri CONTENT_BULLETIN_FILTER_CACHE = uri(TABLES[6]);
        public static final Uri CONTENT_DRAFT = uri(TABLES[7]);
        public static final Uri CONTENT_GROUP_MANAGER_APPLY = uri(TABLES[8]);
        public static final Uri CONTENT_GROUP_MEMBER_APPLY = uri(TABLES[9]);
        public static final Uri CONTENT_LAUNCHPAD_ITEMS = uri(TABLES[10]);
        public static final Uri CONTENT_LAUNCHPAD_LAYOUT = uri(TABLES[11]);
        public static final Uri CONTENT_NEIGHBOR_APT = uri(TABLES[12]);
        public static final Uri CONTENT_NEWS_CACHE = uri(TABLES[13]);
        public static final Uri CONTENT_NGROUP = uri(TABLES[14]);
        public static final Uri CONTENT_POST = uri(TABLES[15]);
        public static final Uri CONTENT_RECOMMEND = uri(TABLES[16]);
        public static final Uri CONTENT_TOPIC_QUERY_FILTER = uri(TABLES[17]);
        public static final Uri CONTENT_TOPIC_SEND_SCOPE = uri(TABLES[18]);
        public static final Uri CONTENT_USER_URI = uri(TABLES[19]);
        public static final Uri CONTENT_WIFI_SETTING_LIST_CACHE = uri(TABLES[20]);
        public static final Uri CONVERSATION_MESSAGE = uri(TABLES[21]);
        public static final Uri ENTITY = uri(TABLES[22]);
        public static final Uri MESSAGE_SNAPSHOT = uri(TABLES[23]);
        public static final Uri PATH_REFERENCE = uri(TABLES[24]);
        public static final Uri QRCODE = uri(TABLES[25]);
        public static final Uri SCENE = uri(TABLES[26]);
        public static final Uri SESSION_STORE = uri(TABLES[27]);
        public static final Uri YELLOW_PAGE = uri(TABLES[28]);

        private static Uri uri(String table) {
            return Uri.parse("content://" + AUTHORITY + "/" + table);
        }
    }

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // With 29 tables, "table_contact" (index 3) gets code 3 and "table_contact/5" gets code
        // 32. Codes below TABLES.length mean a whole table, and codes from TABLES.length up mean
        // one row.
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i);
            MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", TABLES.length + i);
        }
    }

    private static String table(Uri uri) {
        int code = MATCHER.match(uri);
        // UriMatcher.NO_MATCH is -1, so any path not registered above throws here before the
        // database is touched.
        if (code < 0) {
            throw new IllegalArgumentException("Unknown cache uri " + uri);
        }
        // Both forms fold onto the same table, for example 32 % 29 = 3 gives "table_contact".
        return TABLES[code % TABLES.length];
    }

    /** The caller's selection, narrowed to the row of an id uri (table/_id, ContentUris.withAppendedId). */
    private static String byId(Uri uri, String selection) {
        if (MATCHER.match(uri) < TABLES.length) {
            return selection;
        }
        // parseId reads the last path segment as a long, so the id enters the SQL as a number and
        // the caller's argument count is unchanged. For example, "table_draft/7" with "a = ?"
        // becomes "(a = ?) AND _id = 7".
        String id = "_id = " + ContentUris.parseId(uri);
        return selection == null || selection.trim().length() == 0 ? id : "(" + selection + ") AND " + id;
    }

    private String account() {
        return String.valueOf(LocalPreferences.getUid(getContext()));
    }

    /** The caller's selection, limited to the logged-in user's rows. */
    private static String ownRows(String selection) {
        // Parentheses keep an OR in the caller's text from escaping the account test: "a = 1 OR b
        // = 2" becomes "(a = 1 OR b = 2) AND " followed by the test. A null or blank selection
        // yields the test alone.
        String own = CacheDBHelper.KEY_LOGIN_ACCOUNT + " = ?";
        return selection == null || selection.trim().length() == 0 ? own : "(" + selection + ") AND " + own;
    }

    private String[] ownArgs(String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, n);
        }
        // The uid goes last because ownRows appends its "?" after all of the caller's
        // placeholders. For example, ["x"] becomes ["x", uid], and null becomes [uid].
        args[n] = account();
        return args;
    }

    /**
     * Works on a copy of the caller's values and overwrites any account or version they hold.
     * Every inserted or updated row therefore carries the current uid and
     * CacheDBHelper.DATABASE_VERSION.
     */
    private ContentValues stamped(ContentValues values) {
        ContentValues v = new ContentValues(values);
        v.put(CacheDBHelper.KEY_LOGIN_ACCOUNT, LocalPreferences.getUid(getContext()));
        v.put(CacheDBHelper.KEY_TABLE_VERSION, CacheDBHelper.DATABASE_VERSION);
        return v;
    }

    /**
     * onCreate opens nothing, so the first operation that calls this is what opens the database.
     */
    private SQLiteDatabase db() {
        return CacheDBHelper.getInstance(getContext()).getWritableDatabase();
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An optional "limit" query parameter on the uri becomes the SQL LIMIT, for example
        // "?limit=20"; without it all matching rows come back.
        Cursor cursor = db().query(table(uri), projection, ownRows(byId(uri, selection)), ownArgs(selectionArgs), null, null, sortOrder,
                uri.getQueryParameter("limit"));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always a directory type, for the single-row form of a uri too.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which gives a null uri below. Otherwise the
        // row id is appended: ".../table_draft" with id 12 gives ".../table_draft/12".
        long id = db().insert(table(uri), null, stamped(values));
        notifyChange(uri);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = table(uri);
        SQLiteDatabase db = db();
        int count = 0;
        // One transaction for the batch: an exception rolls back every insert, and endTransaction
        // commits only if setTransactionSuccessful was reached.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                // Null entries are skipped and refused rows are not counted, so the count can be
                // below values.length.
                if (v != null && db.insert(table, null, stamped(v)) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table(uri), ownRows(byId(uri, selection)), ownArgs(selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), stamped(values), ownRows(byId(uri, selection)), ownArgs(selectionArgs));
        notifyChange(uri);
        return count;
    }

    /** FUNCTION_CACHE: replaces the rows that match "selection" with "contentValues" in one transaction. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method, or FUNCTION_CACHE without extras, goes to ContentProvider's default,
        // which returns null.
        if (!FUNCTION_CACHE.equals(method) || extras == null) {
            return super.call(method, arg, extras);
        }
        // Expected extras are "uri" (a CacheUri), "selection", "selectionArgs" and "contentValues"
        // (an array of ContentValues).
        Uri uri = extras.getParcelable("uri");
        String table = table(uri);
        Parcelable[] rows = extras.getParcelableArray("contentValues");
        SQLiteDatabase db = db();
        int count = 0;
        db.beginTransaction();
        try {
            // Only ownRows narrows this delete, not byId, so a null selection clears all of the
            // current user's rows in the table before the new ones go in.
            db.delete(table, ownRows(extras.getString("selection")), ownArgs(extras.getStringArray("selectionArgs")));
            if (rows != null) {
                for (Parcelable row : rows) {
                    // Entries that are not ContentValues are skipped, and the count covers
                    // inserted rows only.
                    if (row instanceof ContentValues && db.insert(table, null, stamped((ContentValues) row)) >= 0) {
                        count++;
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        Bundle result = new Bundle();
        result.putInt("count", count);
        return result;
    }
}
