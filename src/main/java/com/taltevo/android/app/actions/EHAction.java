/*
 * String constants naming the app's local actions, all sharing one package-style prefix and
 * differing only in the last segment. Senders and receivers that use the same constant are matched
 * by the string value, not by the constant's name. Because these are compile-time constants, Java
 * copies each value into the classes that use it, so a changed value only takes effect once those
 * classes are recompiled.
 */
package com.taltevo.android.app.actions;

public class EHAction {

	/**
	 * Each value below is distinct; any new action needs its own unique suffix or it would be
	 * confused with an existing one.
	 */
	public static final String EH_LOCAL_ACTION_REFRESH_POST_LIST = "com.taltevo.android.officeasy.localaction.refresh_post_list";

	public static final String EH_LOCAL_ACTION_DATA_SYNC = "com.taltevo.android.officeasy.localaction.data_sync";
	public static final String EH_LOCAL_ACTION_SYNC_ACTIVITIES = "com.taltevo.android.officeasy.localaction.sync_activities";
	public static final String EH_LOCAL_ACTION_LOGON_IN = "com.taltevo.android.officeasy.localaction.logon_in";
	public static final String EH_LOCAL_ACTION_UPDATE_LAUNCHPAD_ITEMS = "com.taltevo.android.officeasy.localaction.update_launchpad_items";
	/**
	 * The constant name and the value's suffix differ here (no "refresh" in the value), so
	 * anything matching on the raw string must use the value as written.
	 */
	public static final String EH_LOCAL_ACTION_REFRESH_RESOURCE_RESERVATION_LIST = "com.taltevo.android.officeasy.localaction.resource_reservation_list";
	public static final String EH_LOCAL_ACTION_PAYMENT_NOTIFIER = "com.taltevo.android.officeasy.localaction.payment_notifier";
	public static final String EH_LOCAL_ACTION_PAY_SUCCESS = "com.taltevo.android.officeasy.localaction.pay_success";
	public static final String EH_LOCAL_ACTION_OFFLINE_APPS_UPGRADE = "com.taltevo.android.officeasy.localaction.offline_apps_upgrade";
	/**
	 * The value must be matched exactly as spelled, including "subcribe".
	 */
	public static final String EH_LOCAL_ACTION_PUBLIC_GROUP_SUBCRIBE_STATUS_CHANGED = "com.taltevo.android.officeasy.localaction.public_group_subcribe_status_changed";
	public static final String EH_LOCAL_ACTION_JS_CALLBACK = "com.taltevo.android.officeasy.localaction.js_callback";
	public static final String EH_LOCAL_ACTION_JOIN_GROUP_BY_QRCODE = "com.taltevo.android.officeasy.localaction.join_group_by_qrcode";
	/**
	 * The suffix here is "biz_preprocess" with no underscore between "pre" and "process".
	 */
	public static final String EH_LOCAL_ACTION_BIZ_PRE_PROCESS = "com.taltevo.android.officeasy.localaction.biz_preprocess";
	public static final String EH_LOCAL_ACTION_WX_PAY = "com.taltevo.android.officeasy.localaction.wx_pay";
	public static final String EH_LOCAL_ACTION_WX_SHARE = "com.taltevo.android.officeasy.localaction.wx_share";
	public static final String EH_LOCAL_ACTION_SYNC_USER_LOCATION = "com.taltevo.android.officeasy.localaction.sync_user_location";
	public static final String EH_LOCAL_ACTION_VIDEOMEETING_UPDATE = "com.taltevo.android.officeasy.localaction.videomeeting_update";
	public static final String EH_LOCAL_ACTION_QRCODE_SERVICE = "com.taltevo.android.officeasy.localaction.qrcode_service";
	public static final String EH_LOCAL_ACTION_WEBVIEW_BACK_PRESSED = "com.taltevo.android.officeasy.localaction.webview_back_pressed";
	public static final String EH_LOCAL_ACTION_AUTHORIZATION = "com.taltevo.android.officeasy.localaction.authorization";
	public static final String EH_LOCAL_ACTION_CHECK_IN_ACTIVITY = "com.taltevo.android.officeasy.localaction.check_in_activity";

}
