package app.database;

import android.content.ContentValues;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's encrypted database (SQLCipher): the bank's card, dictionaries, statuses and the
 * user's documents. This part writes rows; the queries of each table are in {@link CursorMapper}.
 */
public abstract class BankDatabase {

    /** The open database; set once it is opened with its key. */
    public SQLiteDatabase db;

    /** Inserts the row; the new row id, or -1 when it failed. */
    public final synchronized int insert(String table, String nullColumnHack, ContentValues values) {
        return (int) db.insert(table, nullColumnHack, values);
    }

    public final int insertRow(String table, String nullColumnHack, ContentValues values) {
        return insert(table, nullColumnHack, values);
    }

    /** Updates the matching rows; true when any row changed. */
    public final synchronized boolean update(String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args) > 0;
    }

    public final boolean updateRows(String table, ContentValues values, String where, String[] args) {
        return update(table, values, where, args);
    }

    public final synchronized void deleteRows(String table, String where, String[] args) {
        db.delete(table, where, args);
    }
}
