// Replacement for xUtils' DbUtils: Android's SQLite database in the file dir/name, opened on first use.
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DbUtils {
	private final File file;
	private SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(File file) {
		this.file = file;
	}

	public static DbUtils create(Context context, String dir, String name) {
		return new DbUtils(new File(dir, name));
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** Opens (creating if needed) the database file the first time it is asked for. */
	public synchronized SQLiteDatabase getDatabase() {
		if (database == null) {
			file.getParentFile().mkdirs();
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
		return database;
	}
}
