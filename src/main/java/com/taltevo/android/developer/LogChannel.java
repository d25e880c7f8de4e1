package com.taltevo.android.developer;

/**
 * 为了更好的使用log而定义出来的各个通道。
 */
public final class LogChannel {
	/**
	 * The root channel; when it is closed no channel outputs any log.
	 */
	public static final int ROOT = 0;

	/**
	 * Channel for network request logs.
	 */
	public static final int NETWORK = 1;
	
	/**
	 * Channel for debug information.
	 */
	public static final int DEBUG_INFO = 2;
	
	public static final int PUSH_SERVER = 3;
	
	public static final int WEB_SOCKET_CLIENT = 4;
}
