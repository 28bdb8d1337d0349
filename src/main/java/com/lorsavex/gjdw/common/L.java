/*
 * Logs debug and error messages under Constants.LOG_TAG only while Constants.DEBUG is true;
 * String.valueOf turns a null message into the text "null".
 */
package com.lorsavex.gjdw.common;

import android.util.Log;

/**
 * 日志工具，仅在调试模式下输出
 */
public class L {

	public static void d(String msg) {
		if (Constants.DEBUG) {
			Log.d(Constants.LOG_TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (Constants.DEBUG) {
			Log.e(Constants.LOG_TAG, String.valueOf(msg));
		}
	}
}
