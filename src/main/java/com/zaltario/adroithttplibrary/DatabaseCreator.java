/*
 * Opens the SQLite file that holds the HTTP cache table, creating the table on first open and
 * dropping and rebuilding it whenever the schema version rises.
 */
package com.zaltario.adroithttplibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseCreator extends SQLiteOpenHelper {
	public static final String DATABASE_NAME="adroithttpcache.db";
	public static final int DATABASE_VERSION=1;
	private Context context;

	
	public DatabaseCreator(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(HttpCache.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every cached row rather than migrating it, so raising
		// DATABASE_VERSION empties the cache.
		db.execSQL("DROP TABLE IF EXISTS "+HttpCache.TABLE_NAME);
      	onCreate(db);	
	}

}
