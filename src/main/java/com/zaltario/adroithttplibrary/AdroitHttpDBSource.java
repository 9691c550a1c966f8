package com.zaltario.adroithttplibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens and closes the HTTP cache database (adroithttpcache.db) that DatabaseCreator builds.
 * getDatabase opens the database again when it is not open, so it never returns null or a closed
 * database.
 */
class AdroitHttpDBSource {
	private DatabaseCreator databaseCreator;

	public AdroitHttpDBSource(Context context) {
		this.databaseCreator = new DatabaseCreator(context);
	}

	public void open() {
		databaseCreator.getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return databaseCreator.getWritableDatabase();
	}

	public void close() {
		databaseCreator.close();
	}
}
