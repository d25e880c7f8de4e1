package com.taltevo.android.developer;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.taltevo.android.volley.VolleyTrigger;

/**
 * 对log的再封装，可以根据不同的情况打印log。
 */
public class ELog {
	private static final String ROOT_TAG = ".";

	/**
	 * Switches of the log channels. The root switch gates every channel.
	 */
	private static boolean log4Root = true;
	private static boolean log4Network = true;
	private static boolean log4Debug = true;
	private static boolean log4PushServer = false;
	private static boolean log4WebSocket = false;

	/*
	 * you can increase the channel via the sparse array.
	 */
	private static SparseArray<Boolean> logChannel = new SparseArray<>();

	static {
		logChannel.append(LogChannel.ROOT, log4Root);
		logChannel.append(LogChannel.NETWORK, log4Network);
		logChannel.append(LogChannel.DEBUG_INFO, log4Debug);
		logChannel.append(LogChannel.PUSH_SERVER, log4PushServer);
		logChannel.append(LogChannel.WEB_SOCKET_CLIENT, log4WebSocket);
	}

	public static boolean isLoggable() {
		return log4Root;
	}

	public static boolean isNetworkLoggable() {
		return log4Network;
	}

	public static boolean isDebugInfoLoggable() {
		return log4Debug;
	}

	public static boolean isPushServerLoggable() {
		return log4PushServer;
	}

	public static boolean isWebSocketLoggable() {
		return log4WebSocket;
	}

	public static void setLoggable(boolean value) {
		log4Root = value;
		logChannel.setValueAt(LogChannel.ROOT, log4Root);
	}

	public static void setNetworkLoggable(boolean value) {
		if (isLoggable()) {
			VolleyTrigger.setDebuggable(value);
		} else {
			// Basic internet request don't need to display the log message if
			// root channel is NOT be opened.
			VolleyTrigger.setDebuggable(false);
		}

		log4Network = value;
		logChannel.setValueAt(LogChannel.NETWORK, log4Network);
	}

	public static void setDebugInfoLoggable(boolean value) {
		log4Debug = value;
		logChannel.setValueAt(LogChannel.DEBUG_INFO, log4Debug);
	}

	public static void setPushServerLoggable(boolean value) {
		log4PushServer = value;
		logChannel.setValueAt(LogChannel.PUSH_SERVER, log4PushServer);
	}

	public static void setWebSocketLoggable(boolean value) {
		log4WebSocket = value;
		logChannel.setValueAt(LogChannel.WEB_SOCKET_CLIENT, log4WebSocket);
	}

	/**
	 * Send a VERBOSE log message.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void v(int channel, String tag, String msg) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.v(ROOT_TAG + tag, " -- " + msg);
	}

	/**
	 * Send a DEBUG log message.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void d(int channel, String tag, String msg) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.d(ROOT_TAG + tag, " -- " + msg);
	}

	/**
	 * Send an INFO log message.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void i(int channel, String tag, String msg) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.i(ROOT_TAG + tag, " -- " + msg);
	}

	/**
	 * Send a WARN log message.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void w(int channel, String tag, String msg) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.w(ROOT_TAG + tag, " -- " + msg);
	}

	/**
	 * Send an ERROR log message.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void e(int channel, String tag, String msg) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.e(ROOT_TAG + tag, " -- " + msg);
	}

	/**
	 * Send a VERBOSE log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void v(String tag, String msg) {
		v(LogChannel.ROOT, tag, msg);
	}

	/**
	 * Send a DEBUG log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void d(String tag, String msg) {
		d(LogChannel.ROOT, tag, msg);
	}

	/**
	 * Send an INFO log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void i(String tag, String msg) {
		i(LogChannel.ROOT, tag, msg);
	}

	/**
	 * Send a WARN log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void w(String tag, String msg) {
		w(LogChannel.ROOT, tag, msg);
	}

	/**
	 * Send an ERROR log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void e(String tag, String msg) {
		e(LogChannel.ROOT, tag, msg);
	}

	/**
	 * Send a VERBOSE log message.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param context
	 *            The Context used to look up the string resource.
	 * @param id
	 *            The string resource id of the message.
	 */
	public static void v(int channel, String tag, Context context, int id) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.v(ROOT_TAG + tag, " -- " + context.getResources().getString(id));
	}

	/**
	 * Send a DEBUG log message.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param context
	 *            The Context used to look up the string resource.
	 * @param id
	 *            The string resource id of the message.
	 */
	public static void d(int channel, String tag, Context context, int id) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.d(ROOT_TAG + tag, " -- " + context.getResources().getString(id));
	}

	/**
	 * Send an INFO log message.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param context
	 *            The Context used to look up the string resource.
	 * @param id
	 *            The string resource id of the message.
	 */
	public static void i(int channel, String tag, Context context, int id) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.i(ROOT_TAG + tag, " -- " + context.getResources().getString(id));
	}

	/**
	 * Send a WARN log message.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param context
	 *            The Context used to look up the string resource.
	 * @param id
	 *            The string resource id of the message.
	 */
	public static void w(int channel, String tag, Context context, int id) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.w(ROOT_TAG + tag, " -- " + context.getResources().getString(id));
	}

	/**
	 * Send an ERROR log message.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param context
	 *            The Context used to look up the string resource.
	 * @param id
	 *            The string resource id of the message.
	 */
	public static void e(int channel, String tag, Context context, int id) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.e(ROOT_TAG + tag, " -- " + context.getResources().getString(id));
	}

	/**
	 * Send an ERROR log message and log the exception.
	 *
	 * @param channel
	 *            A LogChannel
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void e(int channel, String tag, String msg, Throwable tr) {
		if (!log4Root)
			return;
		if (!logChannel.get(channel))
			return;

		Log.e(ROOT_TAG + tag, " -- " + msg, tr);
	}

	/**
	 * Send a VERBOSE log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param context
	 *            The Context used to look up the string resource.
	 * @param id
	 *            The string resource id of the message.
	 */
	public static void v(String tag, Context context, int id) {
		v(LogChannel.ROOT, tag, context, id);
	}

	/**
	 * Send a DEBUG log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param context
	 *            The Context used to look up the string resource.
	 * @param id
	 *            The string resource id of the message.
	 */
	public static void d(String tag, Context context, int id) {
		d(LogChannel.ROOT, tag, context, id);
	}

	/**
	 * Send an INFO log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param context
	 *            The Context used to look up the string resource.
	 * @param id
	 *            The string resource id of the message.
	 */
	public static void i(String tag, Context context, int id) {
		i(LogChannel.ROOT, tag, context, id);
	}

	/**
	 * Send a WARN log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param context
	 *            The Context used to look up the string resource.
	 * @param id
	 *            The string resource id of the message.
	 */
	public static void w(String tag, Context context, int id) {
		w(LogChannel.ROOT, tag, context, id);
	}

	/**
	 * Send an ERROR log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param context
	 *            The Context used to look up the string resource.
	 * @param id
	 *            The string resource id of the message.
	 */
	public static void e(String tag, Context context, int id) {
		e(LogChannel.ROOT, tag, context, id);
	}

	/**
	 * Send an ERROR log message and log the exception.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void e(String tag, String msg, Throwable tr) {
		e(LogChannel.ROOT, tag, msg, tr);
	}
}
