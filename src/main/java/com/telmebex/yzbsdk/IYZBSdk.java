/*
 * Integer event codes that YZBSdk passes to OnInfoListener and OnErrorListener. SDK codes start at
 * 0x01, streamer codes at 0x65 and player codes at 0xc9. Within each group, info and error codes
 * reuse the same numbers, for example STREAMER_INFO_STREAMING and STREAMER_ERROR_STARTING are both
 * 0x65, so a code only has meaning together with the listener that received it.
 */
package com.telmebex.yzbsdk;

public interface IYZBSdk {
    /**
     * SDK事件，用于notifyError(int)和notifyInfo(int)的consts
     */
    // Application
    public static final int SDK_ERROR_SMS_INTERVAL = 0x01;          // 短信发送过于频繁
    public static final int SDK_ERROR_SMS_SERVICE = 0x02;           //  短信发送服务不可用
    public static final int SDK_ERROR_USER_EXISTS = 0x03;           // 用户号码已注册
    public static final int SDK_ERROR_SMS_CODE_VERIFY = 0x04;       // 短信验证码错误
    public static final int SDK_ERROR_REGISTER = 0x05;              // 注册失败
    public static final int SDK_ERROR_NET_REQUEST_FAILED = 0x06;    // 网络状况差
    public static final int SDK_ERROR_SESSION_ID = 0x07;            // 会话id错误
    public static final int SDK_ERROR_APPKEY_INVALID = 0x08;        // AppKey错误
    public static final int SDK_ERROR_LACK_SMS_VERIFY = 0x09;       // 请先进行短信验证
    public static final int SDK_ERROR_INVALID_PHONE = 0x0a;         // 手机号码错误
    /**
     * Info codes restart at 0x01, so each one equals an SDK error code, such as login success and
     * the SMS interval error both being 0x01.
     */
    public static final int SDK_INFO_LOGIN_SUCCESS = 0x01;          // 登录成功
    public static final int SDK_INFO_PHONE_HAVE_REGISTERED = 0x02;  // 号码已注册
    public static final int SDK_INFO_REGISTER_SUCCESS = 0x03;       // 注册成功
    public static final int SDK_INFO_LOGOUT_SUCCESS = 0x04;         // 注销成功
    /**
     * Lies in the streamer error range, just after 0x6c; YZBSdk.liveStart raises it when no title
     * has been set.
     */
    public static final int STREAMER_ERROR_INVALID_TITLE = 0x6d;
    
    
    /**
     * Streamer事件，用于notifyError(int)和notifyInfo(int)的consts
     */
    public static final int STREAMER_INFO_STREAMING = 0x65;
    public static final int STREAMER_INFO_RECONNECTING = 0x66;
    public static final int STREAMER_INFO_RECONNECTED = 0x67;
    public static final int STREAMER_INFO_START_SUCCESS = 0x68;
    public static final int STREAMER_INFO_STOP_SUCCESS = 0x69;
    public static final int STREAMER_INFO_STREAM_SUCCESS = 0x6a;
    /**
     * Streamer error codes 0x65 to 0x6a reuse the values of the streamer info codes above.
     */
    public static final int STREAMER_ERROR_STARTING = 0x65;
    public static final int STREAMER_ERROR_STREAMING = 0x66;
    public static final int STREAMER_ERROR_RECONNECT = 0x67;
    public static final int STREAMER_ERROR_VERSION_LOW = 0x68;
    public static final int STREAMER_ERROR_OPEN_CAMERA = 0x69;
    public static final int STREAMER_ERROR_CREATE_AUDIORECORD = 0x6a;
    
    /**
     * Continues the streamer error sequence beyond the info range, to 0x6b and 0x6c.
     */
    public static final int STREAMER_ERROR_VIDEO_ALREADY_STOPPED = 0X6b;
    public static final int STREAMER_ERROR_STOPPED_BY_SERVER = 0X6c;
    
    
    /**
     * Player事件，用于notifyError(int)和notifyInfo(int)的consts
     */
    public static final int PLAYER_INFO_PREPARED = 0xc9;
    public static final int PLAYER_INFO_COMPLETE = 0xca;
    public static final int PLAYER_INFO_BUFFERING_START = 0xcb;
    public static final int PLAYER_INFO_BUFFERING_END = 0xcc;

    /**
     * Shares 0xc9 with PLAYER_INFO_PREPARED, and the three codes after it match the three player
     * info codes after that one.
     */
    public static final int PLAYER_ERROR = 0xc9;
    /**
     * YZBSdk.watchStart raises this when it is given a null video id.
     */
    public static final int PLAYER_ERROR_VIDEO_NOT_EXISTS = 0xca;
    public static final int PLAYER_ERROR_WATCH_START = 0xcb;
    public static final int PLAYER_ERROR_VOD_NOT_CREATED = 0xcc;


    /**
     * YZBSdk.notifyInfo ignores the returned boolean.
     */
    public static interface OnInfoListener {
        public boolean onInfo(int what);
    }

    /**
     * YZBSdk.notifyError ignores the returned boolean.
     */
    public static interface OnErrorListener {
        public boolean onError(int what);
    }
}
