// Replacement for AndBase's AbLogUtil, written for this app: debug log tagged with the class name, when enabled.
package com.ab.util;

import android.util.Log;

public class AbLogUtil {

	public static void d(Class<?> clazz, String msg, boolean show) {
		if (show) {
			Log.d(clazz.getSimpleName(), String.valueOf(msg));
		}
	}
}
