/*
 * Resolves a namespace or a JSON launch request to an Intent that opens a web page, an activity or
 * a fragment. Route rows live in a content provider table. findPath keeps web rows only for the
 * current version and caches the filtered lists in memory by namespace hash. updateWebConfig and
 * clearWebHistoryVersion clear that cache when they change rows. buildIntent picks its target in
 * this order: url, a lone arg key, a web/ namespace, then the first stored path.
 */
package com.taltevo.android.browser;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.SparseArray;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

import java.util.ArrayList;

public class PathManager {

    public static final String KEY_RESULT_JSON = "resultJson";

    public static final String KEY_FOR_RESULT = "for_result";

    public static final String KEY_ARG = "arg";

    public static final String KEY_LAUNCH_MODE = "launch-mode";

    public static final String LAUNCH_MODE_JSON = "json";

    private static final String TAG = PathManager.class.getSimpleName();

    private static final int MAX_CACHE_SIZE = 200;

    /**
     * Keyed by namespace.hashCode(). Empty lists are cached too, so a namespace with no rows does
     * not reach the provider again until the cache is cleared.
     */
    private static SparseArray<ArrayList<PathConfig>> sCache = new SparseArray<>();

    /**
     * Holds the full namespace under the same hash key, kept in step with sCache by add2Cache, so
     * findInCache can tell apart two namespaces with equal hashes.
     */
    private static SparseArray<String> sCacheKeys = new SparseArray<>();

	private static ArrayList<PathConfig> findInCache(String namespace) {
        // A slot holding a different namespace with the same hash counts as a miss, and so does an
        // empty slot.
        if (!namespace.equals(sCacheKeys.get(namespace.hashCode()))) {
            return null;
        }
        return sCache.get(namespace.hashCode());
    }

    private static void add2Cache(String namespace, ArrayList<PathConfig> list) {

	    // Both arrays hold the same keys in the same key order, so each removeAt index drops
	    // matching entries. 100 entries go from each array, chosen by hash order rather than by
	    // age.
	    if (sCache.size() >= MAX_CACHE_SIZE) {
	        // 移除一半
            for (int i = 0; i < MAX_CACHE_SIZE/2; i++) {
                sCache.removeAt(i);
                sCacheKeys.removeAt(i);
            }
        }

        sCache.put(namespace.hashCode(), list);
        sCacheKeys.put(namespace.hashCode(), namespace);
    }

	/**
	 * 将历史web版本删除
	 */
	public static void clearWebHistoryVersion(Context context) {

        int currentVersion = VersionController.get(context).getCurrentVersion();

        // Example: with current version 5 the clause is type=1 AND version<5, so web rows of
        // versions below 5 are deleted while activity and fragment rows stay.
        String where = PathConfigBuilder.KEY_TYPE + "="+PathConfig.TYPE_WEB + " AND "
                + PathConfigBuilder.KEY_VERSION + "<"+currentVersion;
        int rows = context.getContentResolver().delete(CacheProvider.CacheUri.PATH_REFERENCE, where, null);
        if (rows > 0) {
            sCache.clear();
            sCacheKeys.clear();
        }
    }

    /**
     * 根据命名空间查询资源
     */
	public static ArrayList<PathConfig> findPath(Context context, String namespace) {

        // Used only to filter rows read from the provider; a cached list is returned without being
        // checked against it.
        int currentVersion = VersionController.get(context).getCurrentVersion();

        // 1.在内存中查找
	    ArrayList<PathConfig> cacheList = findInCache(namespace);
        if (cacheList != null) {
            return cacheList;
        }

        // 2.在数据库中查找
        final ArrayList<PathConfig> list = new ArrayList<>();
        final String selection = PathConfigBuilder.KEY_NAMESPACE+"=?";
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.PATH_REFERENCE, PathConfigBuilder.PROJECTION, selection, new String[] {namespace}, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    PathConfig config = PathConfigBuilder.build(cursor);
                    // Web rows from any version other than the current one are skipped; activity,
                    // fragment and unknown types are kept whatever their version.
                    switch (config.type) {
                        case PathConfig.TYPE_WEB:
                            if (config.version == currentVersion) {
                                list.add(config);
                            }
                            break;
                        default:
                            list.add(config);
                            break;
                    }
                }

                // Reached only when the provider returned a cursor. A null cursor gives an empty
                // list that is not cached.
                add2Cache(namespace, list);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     *
     * 根据json更新Web对应的namespace
     */
    public static boolean updateWebConfig(Context context, int version, JSONArray arr) {
        ContentValues[] array;
        try {
            ArrayList<ContentValues> list = new ArrayList<>();
            JSONObject jo;
            String namespace;
            PathConfig config;
            int i = 0;
            int n = arr.length();
            // Elements without a namespace are skipped. Each accepted element becomes a web row
            // with the given version, its config object stored as JSON text in path, and remark
            // defaulting to empty.
            for (; i < n; i++) {
                jo = (JSONObject) arr.get(i);
                namespace = jo.getString("namespace", null);
                if (namespace != null) {
                    config = new PathConfig();
                    config.type = PathConfig.TYPE_WEB;
                    config.version = version;
                    config.namespace = namespace;
                    config.path = jo.getJSONObject("config").toString();
                    config.remark = jo.getString("remark", "");
                    list.add(PathConfigBuilder.toContentValues(config));
                }
            }

            // A JSONException anywhere in the loop skips this insert, so a bad array writes
            // nothing and returns false. An array with no usable entries also writes nothing but
            // returns true.
            if (list.size() > 0) {
                array = new ContentValues[list.size()];
                list.toArray(array);
                context.getContentResolver().bulkInsert(CacheProvider.CacheUri.PATH_REFERENCE, array);
                sCache.clear();
                sCacheKeys.clear();
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public static boolean isMultiple(Context context, JSONObject jo) {
        boolean result = false;
        // Requests with a url, or whose only key is arg, are routed directly by buildIntent and
        // never count as multiple.
        if (jo.getString("url", null) != null) {
            return result;
        } else if (jo.length() == 1 && jo.has(KEY_ARG)) {
            return result;
        }

        final String namespace = jo.getString("namespace", null);
        if (namespace != null) {
            ArrayList<PathConfig> list = findPath(context, namespace);
            // True only when the namespace resolves to two or more rows after findPath's version
            // filter.
            if (list.size() > 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns null in these cases: context or path is null, a fragment or activity class cannot be
     * loaded, reading object throws, or the type is unknown.
     */
    public static Intent buildIntent(Context context, PathConfig path, boolean forResult, JSONObject jo) {
        Intent intent;
        if (context == null) {
        } else if (path != null) {
            intent = null;
            switch (path.type) {
                // Web targets open EngineActivity in start mode 0, with the whole request JSON as
                // content.
                case PathConfig.TYPE_WEB: {
                    intent = new Intent(context, EngineActivity.class);
                    intent.putExtra("start_mode", 0);
                    intent.putExtra("content", jo.toString());
                    intent.putExtra(KEY_FOR_RESULT, forResult);
                    break;
                }
                case PathConfig.TYPE_FRAGMENT: {
                    try {
                        // Loaded only to confirm that the class exists before building the intent;
                        // the loaded class is discarded.
                        context.getClassLoader().loadClass(path.path);//用来判断是否存在
                    } catch (ClassNotFoundException e) {
                        ELog.w(TAG, "buildIntent, can't find class: " + path.path);
                        return null;
                    }

                    // FragmentLaunch receives the fragment class name. arg carries the request's
                    // object value as JSON text, or {} when there is none.
                    intent = new Intent(context, FragmentLaunch.class);
                    intent.putExtra("fragment-name", path.path);
                    intent.putExtra(KEY_LAUNCH_MODE, LAUNCH_MODE_JSON);
                    try {
                        if (jo.has("object")) {
                            intent.putExtra(KEY_ARG, jo.get("object").toString());
                        } else {
                            intent.putExtra(KEY_ARG, "{}");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                    intent.putExtra(KEY_FOR_RESULT, forResult);
                    break;
                }
                case PathConfig.TYPE_ACTIVITY: {
                    try {
                        context.getClassLoader().loadClass(path.path);//用来判断是否存在
                    } catch (ClassNotFoundException e) {
                        ELog.w(TAG, "buildIntent, can't find class: " + path.path);
                        return null;
                    }

                    intent = new Intent();
                    intent.setClassName(context, path.path);
                    intent.putExtra(KEY_LAUNCH_MODE, LAUNCH_MODE_JSON);
                    try {
                        if (jo.has("object")) {
                            intent.putExtra(KEY_ARG, jo.get("object").toString());
                        } else {
                            intent.putExtra(KEY_ARG, "{}");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                    intent.putExtra(KEY_FOR_RESULT, forResult);
                    break;
                }
                default:
                    ELog.w(TAG, "buildIntent unsupport PathConfig type: "+path.type);
                    break;
            }
            return intent;
        }
        return null;
    }

    public static Intent buildIntent(Context context, boolean forResult, JSONObject jo) {

        Intent intent = null;
        // A url key wins, then an object whose only key is arg, then namespace. Example:
        // {"arg":"x"} opens EngineActivity in start mode 7 with content x.
        if (jo.getString("url", null) != null) {
            intent = new Intent(context, EngineActivity.class);
            intent.putExtra("start_mode", 0);
            intent.putExtra("content", jo.toString());
            intent.putExtra(KEY_FOR_RESULT, forResult);
            return intent;
        } else if (jo.length() != 1) {
        } else {
            if (jo.has("arg")) {
                intent = new Intent(context, EngineActivity.class);
                intent.putExtra("start_mode", 7);
                intent.putExtra("content", jo.getString("arg", ""));
                intent.putExtra(KEY_FOR_RESULT, forResult);
                return intent;
            }
        }

        String namespace = jo.getString("namespace", null);
        if (namespace != null) {
            // Example: namespace web/home opens EngineActivity in mode 0 without consulting the
            // table.
            if (namespace.startsWith("web/")) {
                intent = new Intent(context, EngineActivity.class);
                intent.putExtra("start_mode", 0);
                intent.putExtra("content", jo.toString());
                intent.putExtra(KEY_FOR_RESULT, forResult);
            } else {
                ArrayList<PathConfig> list = findPath(context, namespace);
                PathConfig path;
                // When several rows match, only the first one returned by the provider is used;
                // isMultiple tells callers when that happens.
                if (list.size() <= 0) {
                    path = null;
                } else {
                    path = list.get(0);
                }

                if (path != null) {
                    intent = buildIntent(context, path, forResult, jo);
                    return intent;
                }
            }
        }
        // Null when there is no namespace or when it matches no row.
        return intent;
    }

}
