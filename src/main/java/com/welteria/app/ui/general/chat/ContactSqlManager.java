/*
 * Keeps IM contacts in a SQLite table of accounts and names. Each call opens its own helper and
 * writable database and closes it in finally, so no connection is held between calls. At version 1
 * the table is created on first open, and onUpgrade does nothing.
 */
package com.welteria.app.ui.general.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人表（contacts：contact_id 即 IM 账号，username）
 */
public class ContactSqlManager {

    private static final String TABLE = "contacts";

    private static SQLiteDatabase open() {
        return new SQLiteOpenHelper(CCPAppManager.getContext(), "ec_chat.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // contact_id is the primary key, which is what makes replace-on-conflict work per
                // account.
                db.execSQL("CREATE TABLE " + TABLE + " (contact_id TEXT PRIMARY KEY, username TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * 插入或替换（按账号）
     */
    public static void insertContacts(List<ECContacts> contacts) {
        SQLiteDatabase db = open();
        try {
            // The whole list is written in one transaction. If any insert throws, endTransaction
            // runs without setTransactionSuccessful and none of the rows are kept.
            db.beginTransaction();
            for (ECContacts contact : contacts) {
                ContentValues values = new ContentValues();
                values.put("contact_id", contact.getContactId());
                values.put("username", contact.getNickname());
                // An existing account is replaced, so its name is updated.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static ArrayList<ECContacts> getContacts() {
        ArrayList<ECContacts> contacts = new ArrayList<>();
        SQLiteDatabase db = open();
        // Rows come back sorted by username.
        Cursor cursor = db.query(TABLE, new String[]{"contact_id", "username"}, null, null, null, null, "username");
        try {
            while (cursor.moveToNext()) {
                contacts.add(new ECContacts(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
            // The cursor is closed before the database.
            db.close();
        }
        return contacts;
    }
}
