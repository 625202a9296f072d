/*
 * Static access to one SQLite database. init wraps a helper around the given file name and schema,
 * and getDatabaseInstance opens the database on first use, running the schema statements in order
 * only when the file is created. closeResource closes a statement and a cursor in one call; either
 * may be null.
 */
package com.quadavel.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * Holds the app's one database, created from the schema given to init.
 */
public class DatabaseUtil {

    private static SQLiteOpenHelper helper;

    public static void init(Context context, String name, final String[] schema) {
        // The version is fixed at 1 and onCreate runs only for a new file. Schema edits therefore
        // reach new installs only, and existing files keep the tables they already have.
        helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : schema) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabaseInstance() throws DbException {
        try {
            // Opening failures arrive as SQLiteException, a RuntimeException, and are rethrown as
            // the checked DbException. A helper left null because init never ran also ends up
            // here, as a NullPointerException.
            return helper.getWritableDatabase();
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public static void closeResource(SQLiteStatement statement, Cursor cursor) {
        if (statement != null) {
            statement.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
