/*
 * Keeps news items in a table keyed by the api key they were fetched under and by news token,
 * reached through CacheProvider's news cache URI. toContentValues maps a News and its api key to a
 * row, and build maps a row read with PROJECTION back to a News. updateAll hands the whole list
 * for one api key to the provider's function_cache call, or deletes that key's rows when the list
 * is empty, while incrementUpdate appends rows with bulkInsert. updateItem rewrites every stored
 * copy of one token across api keys, and deleteItem removes all rows for a token.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.newsfeed.News;

import java.sql.Timestamp;
import java.util.List;

public class NewsCache {

    private static final String TAG = NewsCache.class.getSimpleName();

    public static final String TABLE_NAME = "table_news_cache";

    public static final String KEY_MAIN_ID = "_id";
    public static final String KEY_API_KEY = "api_key";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TITLE = "title";
    public static final String KEY_RELEASE_TIME = "release_time";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_SOURCEDESC = "source";
    public static final String KEY_COVER_URL = "cover_url";
    public static final String KEY_CONTENT_ABSTRACT = "content_abstract";
    public static final String KEY_LIKE_COUNT = "like_count";
    public static final String KEY_CHILD_COUNT = "child_count";
    public static final String KEY_TOP_FLAG = "top_flag";
    public static final String KEY_LIKE_FLAG = "like_flag";
    public static final String KEY_SOURCE_URL = "source_url";
    public static final String KEY_CONTENT_URL = "content_url";
    public static final String KEY_VIEW_COUNT = "view_count";
    public static final String KEY_CONTENT = "content";

    /**
     * Positions in PROJECTION; content precedes view_count there, so _CONTENT is 15 and
     * _VIEW_COUNT 16 even though the KEY_ constants list them the other way round. build reads
     * neither _MAIN_ID nor _API_KEY.
     */
    private static final int _MAIN_ID = 0;
    private static final int _API_KEY = 1;
    private static final int _TOKEN = 2;
    private static final int _TITLE = 3;
    private static final int _RELEASE_TIME = 4;
    private static final int _AUTHOR = 5;
    private static final int _SOURCEDESC = 6;
    private static final int _COVER_URL = 7;
    private static final int _CONTENT_ABSTRACT = 8;
    private static final int _LIKE_COUNT = 9;
    private static final int _CHILD_COUNT = 10;
    private static final int _TOP_FLAG = 11;
    private static final int _LIKE_FLAG = 12;
    private static final int _SOURCE_URL = 13;
    private static final int _CONTENT_URL = 14;
    private static final int _CONTENT = 15;
    private static final int _VIEW_COUNT = 16;

    public static final String CREATE_TABLE = "create table if not exists "
            + TABLE_NAME
            + " (_id integer primary key autoincrement, "
            + "api_key text, "
            + "token text, "
            + "title text, "
            + "release_time text, "
            + "author text, "
            + "source text, "
            + "cover_url text, "
            + "content_abstract text, "
            + "like_count integer, "
            + "child_count integer, "
            + "top_flag integer, "
            + "like_flag integer, "
            + "source_url text, "
            + "content_url text, "
            + "content text, "
            + "view_count integer, "
            + "login_account bigint, " + "table_version integer); ";

    public static final String[] PROJECTION = new String[]{
            KEY_MAIN_ID,
            KEY_API_KEY,
            KEY_TOKEN,
            KEY_TITLE,
            KEY_RELEASE_TIME,
            KEY_AUTHOR,
            KEY_SOURCEDESC,
            KEY_COVER_URL,
            KEY_CONTENT_ABSTRACT,
            KEY_LIKE_COUNT,
            KEY_CHILD_COUNT,
            KEY_TOP_FLAG,
            KEY_LIKE_FLAG,
            KEY_SOURCE_URL,
            KEY_CONTENT_URL,
            KEY_CONTENT,
            KEY_VIEW_COUNT
    };

    /**
     * Returns null for a null cursor, otherwise reads the row the cursor is on; the row id and api
     * key are not copied into the News.
     */
    public static News build(Cursor cursor) {
        News result = null;
        if (cursor != null) {
            result = new News();
            result.newsToken = cursor.getString(_TOKEN);
            result.title = cursor.getString(_TITLE);
            // The release time is stored as Timestamp.toString text in the form yyyy-mm-dd
            // hh:mm:ss.f, which Timestamp.valueOf parses back; a null or differently formatted
            // value makes this throw.
            result.publishTime = Timestamp.valueOf(cursor.getString(_RELEASE_TIME));
            result.author = cursor.getString(_AUTHOR);
            result.sourceDesc = cursor.getString(_SOURCEDESC);
            result.sourceUrl = cursor.getString(_SOURCE_URL);
            result.contentUrl = cursor.getString(_CONTENT_URL);
            result.content = cursor.getString(_CONTENT);
            result.likeCount = cursor.getLong(_LIKE_COUNT);
            result.childCount = cursor.getLong(_CHILD_COUNT);
            result.viewCount = cursor.getLong(_VIEW_COUNT);
            result.coverUri = cursor.getString(_COVER_URL);
            result.contentAbstract = cursor.getString(_CONTENT_ABSTRACT);
            // The flags are written as Byte values and read back as int, then narrowed to byte
            // again, so they round-trip unchanged.
            result.likeFlag = (byte) cursor.getInt(_LIKE_FLAG);
            result.topFlag = (byte) cursor.getInt(_TOP_FLAG);
        }
        return result;
    }

    /**
     * publishTime must be non-null because toString is called on it; the api key is stored with
     * each row so items fetched under different keys stay apart.
     */
    public static ContentValues toContentValues(News entity, String apiKey) {
        ContentValues values = new ContentValues();
        values.put(KEY_API_KEY, apiKey);
        values.put(KEY_TOKEN, entity.newsToken);
        values.put(KEY_TITLE, entity.title);
        values.put(KEY_RELEASE_TIME, entity.publishTime.toString());
        values.put(KEY_AUTHOR, entity.author);
        values.put(KEY_SOURCEDESC, entity.sourceDesc);
        values.put(KEY_COVER_URL, entity.coverUri);
        values.put(KEY_CONTENT_ABSTRACT, entity.contentAbstract);
        values.put(KEY_LIKE_COUNT, entity.likeCount);
        values.put(KEY_CHILD_COUNT, entity.childCount);
        values.put(KEY_TOP_FLAG, entity.topFlag);
        values.put(KEY_LIKE_FLAG, entity.likeFlag);
        values.put(KEY_SOURCE_URL, entity.sourceUrl);
        values.put(KEY_CONTENT_URL, entity.contentUrl);
        values.put(KEY_CONTENT, entity.content);
        values.put(KEY_VIEW_COUNT, entity.viewCount);
        return values;
    }

    /**
     * Looks up the api key of every row holding this token, then updates each of those rows with
     * the entity's values while writing back that row's own api key, so an item cached under
     * several api keys is refreshed in each copy. A token with no stored rows changes and inserts
     * nothing. Unlike updateAll and incrementUpdate, this method is not synchronized.
     */
    public static void updateItem(Context context, News entity) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values;
        String selection;
        selection = KEY_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(entity.newsToken));
        Cursor cursor = null;
        try {
            cursor = resolver.query(CacheProvider.CacheUri.CONTENT_NEWS_CACHE, new String[]{
                    KEY_API_KEY,
            }, selection, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    values = toContentValues(entity, cursor.getString(0));
                    // Column 0 is api_key because the query projects only that column; adding it
                    // to the selection limits each update to the copy stored under that key.
                    selection = KEY_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(entity.newsToken))
                            + " AND " + KEY_API_KEY + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(cursor.getString(0)));
                    resolver.update(CacheProvider.CacheUri.CONTENT_NEWS_CACHE, values,
                            selection, null);
                }

            }
        } finally {
            Utils.close(cursor);
        }

    }

    /**
     * Static synchronized on NewsCache.class, as incrementUpdate is, so the two never interleave
     * within this process.
     */
    public synchronized static void updateAll(Context context,
                                              String apiKey, List<News> entityList) {

        ContentResolver resolver = context.getContentResolver();
        // A null or empty list deletes every row stored under this api key instead of calling the
        // provider with no values.
        if (entityList == null || entityList.size() == 0) {
            String selection;
            selection = KEY_API_KEY + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(apiKey));
            resolver.delete(CacheProvider.CacheUri.CONTENT_NEWS_CACHE, selection, null);
            return;
        }

        ContentValues[] valuesArray = new ContentValues[entityList.size()];
        for (int i = 0; i < entityList.size(); i++) {
            valuesArray[i] = toContentValues(entityList.get(i), apiKey);
        }

        String selection = KEY_API_KEY + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(apiKey));

        // Packs the selection for this api key and every new row into one bundle, so the provider
        // receives the whole list in a single function_cache call.
        Bundle bundle = CacheUtil.toBundle(CacheProvider.CacheUri.CONTENT_NEWS_CACHE, selection, null, valuesArray);
        resolver.call(CacheProvider.CacheUri.CONTENT_NEWS_CACHE, "function_cache", null, bundle);
    }

    /**
     * Returns early on a null or empty list; otherwise appends one row per item, tagged with the
     * given api key.
     */
    public synchronized static void incrementUpdate(Context context, String apiKey, List<News> entityList) {

        if (entityList == null || entityList.size() == 0) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues[] valuesArray = new ContentValues[entityList.size()];
        for (int i = 0; i < entityList.size(); i++) {
            valuesArray[i] = toContentValues(entityList.get(i), apiKey);
        }
        // Nothing here removes existing rows first, and CREATE_TABLE declares no unique constraint
        // on token, so a token already stored under this api key can be inserted again.
        resolver.bulkInsert(CacheProvider.CacheUri.CONTENT_NEWS_CACHE, valuesArray);
    }

    /**
     * Removes the item under every api key at once; String.valueOf turns a null token into the
     * text null, which then matches only rows holding that text.
     */
    public static void deleteItem(Context context, String newsToken) {
        ContentResolver resolver = context.getContentResolver();
        String selection;
        selection = KEY_TOKEN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(newsToken));
        resolver.delete(CacheProvider.CacheUri.CONTENT_NEWS_CACHE, selection, null);
    }

}
