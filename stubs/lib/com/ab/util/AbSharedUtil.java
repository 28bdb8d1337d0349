// Replacement for AndBase's AbSharedUtil, written for this app: writes into the per-user file PreferenceDao(ctx) reads.
package com.ab.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AbSharedUtil {

	// Same file name as com.lorsavex.gjdw.common.PreferenceDao(Context):
	// Constants.SHAREDPREFERENCES_NAME + "_" + the login name kept under FLAG_USERNAME in the base file.
	private static final String BASE = "LXSAQJCXT_SHARED";

	public static void putBoolean(Context context, String key, boolean value) {
		String user = context.getSharedPreferences(BASE, Context.MODE_PRIVATE).getString("FLAG_USERNAME", "");
		SharedPreferences.Editor editor = context.getSharedPreferences(BASE + "_" + user, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
