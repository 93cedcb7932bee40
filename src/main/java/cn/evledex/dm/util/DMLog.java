/*
 * Gates all logging on the static isDebug flag, which is seeded from DMSDK.isWriteLog() when the
 * class loads and can be replaced through init. The one-argument methods write to logcat only,
 * under the fixed tag "test". The two-argument methods take the caller's tag and also forward each
 * message to LogToFile.
 */
package cn.evledex.dm.util;

import android.util.Log;

import cn.evledex.dm.DMSDK;

public class DMLog {
	
	private static final String TAG = "test";
	public static  boolean isDebug = DMSDK.isWriteLog();
	
	/**
	 * Throws so the class can only be used through its static methods.
	 */
	private DMLog() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void init(boolean isDebug) {
		DMLog.isDebug = isDebug;
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}

	public static void i(String Tag, String msg) {
		if (isDebug) {
			Log.i(Tag, msg);
			LogToFile.i(Tag, msg);
		}
	}

	public static void d(String Tag, String msg) {
		if (isDebug) {
			Log.d(Tag, msg);
			LogToFile.d(Tag, msg);
		}
	}

	public static void e(String Tag, String msg) {
		if (isDebug) {
			Log.e(Tag, msg);
			LogToFile.e(Tag, msg);
		}
	}

	public static void v(String Tag, String msg) {
		if (isDebug) {
			Log.v(Tag, msg);
			LogToFile.v(Tag, msg);
		}

	}
}
