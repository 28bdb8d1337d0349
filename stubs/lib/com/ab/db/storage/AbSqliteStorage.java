// Replacement for AndBase's AbSqliteStorage, written for this app: the app only obtains the shared instance.
package com.ab.db.storage;

import android.content.Context;

public class AbSqliteStorage {

	private static AbSqliteStorage instance;

	public static synchronized AbSqliteStorage getInstance(Context context) {
		if (instance == null) {
			instance = new AbSqliteStorage();
		}
		return instance;
	}
}
