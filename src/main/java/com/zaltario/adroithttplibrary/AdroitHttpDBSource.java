package com.zaltario.adroithttplibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens and closes the HTTP cache database (adroithttpcache.db) that DatabaseCreator builds.
 * getDatabase returns null until open is called.
 */
class AdroitHttpDBSource {
	private DatabaseCreator databaseCreator;
	private SQLiteDatabase database;

	public AdroitHttpDBSource(Context context) {
		this.databaseCreator = new DatabaseCreator(context);
	}

	public void open() {
		database = databaseCreator.getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void close() {
		databaseCreator.close();
	}
}
