/*
 * Renders JSONObject and JSONArray values as an indented text tree for logging. Each overload
 * without a buffer creates a StringBuffer, fills it through the overload that takes a buffer, and
 * then logs the whole tree as one message through ELog.i. The buffer overloads call each other for
 * nested objects and arrays, and the depth prefix grows at each level. Every line goes through
 * println, which appends to the buffer or, when the buffer is null, logs the line directly.
 */
package com.taltevo.android.browser.utils;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;

public class Formater {

    /**
     * Added to the depth prefix at each nesting level, after the title's side line, to indent the
     * child lines.
     */
    private final static String DEPTH_PLACEHOLDER = "____";

    /**
     * 输出字符串数据
     * @param tag  日志标签
     * @param data 数据
     */
    public static void println(String tag, String data) {
        ELog.i(tag, data);
    }

    /**
     * 输出字符串数据
     * @param tag  日志标签
     * @param sb   输出缓冲，为空时直接打印日志
     * @param data 数据
     */
    public static void println(String tag, StringBuffer sb, String data) {
        // A null buffer makes each line its own log message instead of collecting the lines.
        if (null != sb) {
            sb.append(data).append("\n");
        } else {
            println(tag, data);
        }
    }

    /**
     * 输出JSONObject信息
     *
     * @param tag    日志标签
     * @param depth  输出深度
     * @param title  标题
     * @param object JSONObject
     */
    public static void outJSONObject(String tag, String depth, String title, JSONObject object) {
        StringBuffer sb = new StringBuffer();
        Formater.outJSONObject(tag, depth, title, object, sb);
        println(tag, sb.toString());
    }

    /**
     * 输出JSONObject信息
     *
     * @param depth  输出深度
     * @param title  标题
     * @param object JSONObject
     */
    public static void outJSONObject(String tag, String depth, String title, JSONObject object, StringBuffer sb) {
        // A null object prints nothing, not even its title.
        if (null == object) {
            return;
        }

        if (null == depth) {
            depth = "";
        }
        if (null == title) {
            title = "";
        }

        if (object.length() == 0) {
            println(tag, sb, depth + title + ":{}");
            return;
        }

        String titleSideLine = "";
        String linefeed;
        String trail;
        // For the title "name" at depth "" the side line is "___|". The opening line is "name:{"
        // and the closing line is "___|_}", so the brace sits one column past the title.
        if (title.length() > 0) {
            char[] temp = new char[title.length()];
            Arrays.fill(temp, '_');

            temp[title.length() - 1] = '|';
            titleSideLine = new String(temp);

            linefeed   = depth + title + ":{";
            /*输出 JSONObject， 最后结束输出符号处理*/
            trail = depth + titleSideLine + "_" + "}";
        } else {
            linefeed   = depth + "{";
            trail = depth + "}";
        }
        println(tag, sb, linefeed);
        // Children are indented by the parent depth plus the side line plus four underscores, so
        // children of "name" get the prefix "___|____".
        depth = depth + titleSideLine + DEPTH_PLACEHOLDER;

        Iterator<?> keys = object.keys();
        String k = null;
        while (keys.hasNext()) {
            /*形如[key1,key2]类型的信息*/
            k = (String) keys.next();
            // Errors are caught for each key, so a key that fails is skipped and the rest still
            // print.
            try {
                Object value = object.get(k);
                // In string values, each embedded newline is followed by the depth plus spaces as
                // wide as the key and colon. For the key "ab" that is three spaces, so the
                // continuation lines line up under the value.
                if (value instanceof JSONObject) {
                    /*条数较少离线的JSONObject类型， 直接在对应的key 下显示*/
                    outJSONObject(tag, depth, k, (JSONObject) value, sb);
                } else if (value instanceof JSONArray) {
                    outJSONObject(tag, depth, k, (JSONArray) value, sb);
                } else if (value instanceof String) {
                    /*输出字符串型数据，需要进行处理，处理如下：
                     *     输出内容里面有换行，将前面的空格添加进去
                     * */
                    println(tag, sb, depth + k + ":" + ((String) value).replaceAll("\n", "\n" + depth + new String(new char[k.length() + 1]).replace('\0', ' ')));
                } else {
                    println(tag, sb, depth + k + ":" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        println(tag, sb, trail);

    }

    /**
     * 输出JSONArray 信息
     *
     * @param tag   日志标签
     * @param depth 输出深度
     * @param title 标题
     * @param arry  JSONArray
     */
    public static void outJSONObject(String tag, String depth, String title, JSONArray arry) {
        StringBuffer sb = new StringBuffer();
        Formater.outJSONObject(tag, depth, title, arry, sb);
        println(tag, sb.toString());
    }

    /**
     * 输出JSONArray 信息
     *
     * @param depth 输出深度
     * @param title 标题
     * @param arry  JSONArray
     */
    public static void outJSONObject(String tag, String depth, String title, JSONArray arry, StringBuffer sb) {

        // A null array prints nothing, and an empty array prints a single "title:[]" line.
        if (null == arry) {
            return;
        }

        if (null == depth) {
            depth = "";
        }
        if (null == title) {
            title = "";
        }

        if (arry.length() == 0) {
            println(tag, sb, depth + title + ":[]");
            return;
        }

        /*查看是否含有自己的名称*/
        String titleSideLine = "";
        String linefeed;
        String trail;
        if (title.length() > 0) {
            char[] temp = new char[title.length()];
            Arrays.fill(temp, '_');

            temp[title.length() - 1] = '|';
            titleSideLine = new String(temp);

            // The opening line also shows the element count, for example "tags:[<size=3>".
            linefeed   = depth + title + ":[" + "<size=" + arry.length() + ">";

            trail = depth + titleSideLine + "_" + "]";
        } else {
            linefeed   = depth + "[" + "<size=" + arry.length() + ">";
            trail = depth + "]";
        }

        println(tag, sb, linefeed);
        depth = depth + titleSideLine + DEPTH_PLACEHOLDER;

        Object item = null;
        // One try wraps the whole loop, so an exception stops at that element and skips the rest,
        // but the closing bracket still prints.
        try {
            /*循环输出内容，因为要分离JSONObject 以Object形式存在， 故而必须转换类型*/
            for (int i = 0, length = arry.length(); i < length; i++) {
                item = arry.get(i);

                // Nested elements get an empty title, so they open with a bare brace or bracket at
                // the child depth and close without a side line.
                if (item instanceof JSONObject) {
                    /*条数较少离线的JSONObject类型， 直接在对应的key 下显示*/
                    Formater.outJSONObject(tag, depth, "", (JSONObject) item, sb);
                } else if (item instanceof JSONArray) {
                    /*所输出的内容依然是JSONArray， 继续显示该Array，名称尚不确定*/
                    Formater.outJSONObject(tag, depth, "", (JSONArray) item, sb);
                } else {
                    println(tag, sb, depth + item.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        println(tag, sb, trail);

    }
}
