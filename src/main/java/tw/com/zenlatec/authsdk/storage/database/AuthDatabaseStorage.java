/*
 * Stores and reads StorageRecord rows in the WBTableStorage SQLite table, keyed by the username
 * column, through the AuthDatabaseHelper instance fetched once in the constructor. saveRecord
 * writes username, d1 and d2. findByUsername reads d1 and d2 back into a new record.
 * deleteByUsername removes the matching rows.
 */
package tw.com.zenlatec.authsdk.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tw.com.zenlatec.authsdk.crypto.AuthDatabaseHelper;
import tw.com.zenlatec.authsdk.storage.record.StorageRecord;

public class AuthDatabaseStorage {

    /**
     * Every method opens its database through this helper, so a record written by saveRecord is
     * visible to findByUsername on the same instance.
     */
    public AuthDatabaseHelper dbHelper;

    public AuthDatabaseStorage(Context context) {
        this.dbHelper = AuthDatabaseHelper.getInstance(context);
    }

    public long deleteByUsername(String username) {
        String selection = "username = ? ";
        String[] selectionArgs = new String[] { username };
        // delete returns the int count of removed rows, widened to long; it is 0 when no row
        // matches.
        return dbHelper.getWritableDatabase().delete("WBTableStorage", selection, selectionArgs);
    }

    public long saveRecord(StorageRecord record) {
        ContentValues values = new ContentValues();
        values.put("username", record.getUsername());
        values.put("d1", record.getFirstValue());
        values.put("d2", record.getSecondValue());

        // replace inserts the row, or overwrites an existing row only when the values clash with a
        // unique or primary-key constraint of the table; it returns the row ID, or -1 on error.
        return dbHelper.getWritableDatabase().replace("WBTableStorage", null, values);
    }

    public StorageRecord findByUsername(String username) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.query(
                "WBTableStorage",
                new String[]{"d1", "d2"},
                "username = ?",
                new String[]{username},
                null,
                null,
                null
        );

        StorageRecord storageRecord = null;

        // Only the first matching row is read. With no match the method returns null, so callers
        // must check for null.
        if (cursor.moveToNext()) {
            storageRecord = new StorageRecord();
            storageRecord.setUsername(username);
            storageRecord.setFirstValue(cursor.getString(0));
            storageRecord.setSecondValue(cursor.getString(1));
        }

        cursor.close();

        return storageRecord;
    }

}
