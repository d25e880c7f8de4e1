/*
 * Static helpers used across the app for arrays, file names, JPEG upload bodies, quietly closing
 * resources, blank-string checks, map launching, progress-dialog text, string filtering and the
 * clipboard. A few of them work together: getMimeImg names its upload body with getNameFromPath,
 * and showOnMap builds both of its map URIs with formatLatitudeLongitude. getProgressDialogMsg
 * reads its strings through the application context held by TaltevoApp, so that context must
 * already be available when it is called.
 */
package com.taltevo.android.tools;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.manager.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;

public class Utils implements Constant{
	private static final boolean ONLY_USE_WEB_MAP = true;

	
	/**
	 * Returns a reversed copy and leaves src unchanged; a null array gives null.
	 */
	public static int[] reverse(int[] src) {

		if (src == null) {
			return null;
		}
		int[] desc = src.clone();
		// The two indices walk inward and stop when they meet or cross, so the middle of an
		// odd-length array stays put, e.g. {1,2,3} becomes {3,2,1}, and an empty array skips the
		// loop.
		for (int start = 0, end = desc.length - 1; end > start; --end, ++start) {
			int temp = desc[end];
			desc[end] = desc[start];
			desc[start] = temp;
		}
		return desc;
	}

	/**
	 * Takes the text after the last '/', e.g. "a/b/c.jpg" gives "c.jpg"; a path with no slash
	 * gives null, a path ending in '/' gives "", and a null path throws NullPointerException.
	 */
	public static String getNameFromPath(String path){
		String name = null;
		int startIndex = path.lastIndexOf("/");
		if (-1 != startIndex) {
			name = path.substring(startIndex + 1);
		}
		return name;
	}
    /**
     * Compresses the bitmap to JPEG at quality 90 in memory and wraps the bytes as a multipart
     * body; a null bitmap gives null.
     */
    public static ContentBody getMimeImg(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        ContentBody body = new ByteArrayBody(bos.toByteArray(),
                getNameFromPath(path));
        return body;
    }
	/**
	 * 获取到系统版本<br>
	 */
	public static String getSysVersion() {
		// The value is the API level as text, such as "19", not the release name.
		return Build.VERSION.SDK;
	}
	
	public static void doAnalysis() {

		boolean isDebug = false;

		// MobclickAgent catches uncaught exceptions only when StaticUtils reports that the build
		// is not debuggable.
		isDebug = !StaticUtils.isDebuggable();

		MobclickAgent.setCatchUncaughtExceptions(isDebug);

	}	
	
	/**
	 * A null cursor is ignored, and any exception thrown by close is printed rather than rethrown.
	 */
	public static void close(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void close(Closeable closeable) {
		// An IOException from close is swallowed silently; other exceptions still propagate.
		if (closeable == null)return;
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Returns true for null, empty, whitespace-only, "null" and "NULL"; any other spelling, such
	 * as "Null", gives false.
	 */
	public static boolean isNullString(String s) {
		if (s == null) {
			return true;
		}
		if (s.length() == 0) {
			return true;
		}
		if (s.trim().length() == 0) {
			return true;
		}
		if (s.equalsIgnoreCase(null)) {
			return true;
		}
		if (s.equals("")) {
			return true;
		}
		if (s.equals("null")) {
			return true;
		}
		if (s.equals("NULL")) {
			return true;
		}
		return false;
	}
	
	public static String formatLatitudeLongitude(String format, double latitude, double longitude) {

		// With %f-style formats, the fixed locale keeps '.' as the decimal point whatever the
		// device locale is, so the URI stays parseable.
		return String.format(Locale.ENGLISH, format, latitude, longitude);
	}

	/**
	 * Targets the named maps activity first; if it is missing, falls back to a geo: URI for any
	 * handler; if that also fails, it shows a toast and returns false, otherwise true.
	 */
	public static boolean showOnMap(Context context, double latitude, double longitude) {
		try {
			String url = Utils.formatLatitudeLongitude("http://maps.google.com/maps?f=q&q=(%s,%s)", latitude, longitude);
			ComponentName mapComponent = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)).setComponent(mapComponent);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			//maybe don't install the google map, then use geo
			String geoUrl = Utils.formatLatitudeLongitude("geo:%s,%s", latitude, longitude);
			Intent showMap = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUrl));
			try {
				context.startActivity(showMap);
			}catch (Exception ex){
				ToastManager.showToastShort(context,R.string.map_application_notfound);
				return false;
			}
			
		}
		return true;
	}
	
	/**
	 * Maps mode codes 1 to 9 to localized status text, e.g. 2 gives the uploading string; any
	 * other code gives "".
	 */
	public static String getProgressDialogMsg(int progressMode) {
		String msg = "";
		
		switch (progressMode) {
			case 2:
				msg = TaltevoApp.getContext().getString(R.string.uploading);
				break;

			case 3:
				msg = TaltevoApp.getContext().getString(R.string.syning);
				break;
			case 4:
				msg = TaltevoApp.getContext().getString(R.string.loading);
				break;
			case 1:
				msg = TaltevoApp.getContext().getString(R.string.locating);
				break;
			case 5:
				msg = TaltevoApp.getContext().getString(R.string.searching);
				break;
			case 6:
				msg = TaltevoApp.getContext().getString(R.string.checking);
				break;
			case 7:
				msg = TaltevoApp.getContext().getString(R.string.waiting);
				break;
			case 8:
				msg = TaltevoApp.getContext().getString(R.string.logining);
				break;

			case 9:
				msg = TaltevoApp.getContext().getString(R.string.identifing);
				break;
			default:
				break;
			}
		return msg;
	}
	
	
	private static void getFormatLine(StringBuilder body, String fieldName, String value){
		body.append("<font color=#1FA24D>");
		body.append(fieldName);
		body.append(":</font>");
		body.append(value);
		body.append("<br>");
	}


	public static String stringFilter(String str) 
		      throws PatternSyntaxException {   

		 // Removes slash, colon, asterisk, question mark, hyphen, underscore, em dash, ASCII and
		 // fullwidth commas, both tildes, angle brackets, pipe, double quote and all whitespace,
		 // e.g. "a-b c" becomes "abc"; a null str throws NullPointerException.
		 String regEx="[/\\:*?\\-_\\-——,，～~<>|\"\n\t\\s]";   
	     Pattern p = Pattern.compile(regEx);   
	     Matcher m = p.matcher(str);   
	     return m.replaceAll("");   
	 }   
	
	public static void copyText2Clipboard(Context context, String content){
		ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current primary clip with plain text labelled "Label".
		manager.setPrimaryClip(ClipData.newPlainText("Label",content));
	}
}
