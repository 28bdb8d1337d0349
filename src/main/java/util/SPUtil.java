/*
 * Reads and writes int settings in one private SharedPreferences file, which is fetched from
 * MyApplication.APP_CONTEXT on every call.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsavex.gjdw.global.MyApplication;

/**
 * 应用级的简单设置（如是否首次启动），存放在自己的SharedPreferences文件里
 */
public class SPUtil {

	private static final String FILE_NAME = "sp_util";

	private static SharedPreferences getSp() {
		return MyApplication.APP_CONTEXT.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		// commit writes synchronously, so the value is stored by the time setInt returns.
		getSp().edit().putInt(key, value).commit();
	}
}
