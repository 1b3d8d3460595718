/*
 * Reads and writes authenticator records in the AuthenticatorStorage SQLite table, one record per
 * username, using the shared AuthDatabaseHelper. Lookups, updates and deletes match on username,
 * and one existence check matches on keyID.
 */
package tw.com.zenlatec.authsdk.internal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import tw.com.zenlatec.authsdk.authenticatorstorage.AuthenticatorStorage;
import tw.com.zenlatec.authsdk.crypto.AuthDatabaseHelper;

public class AuthenticatorDao {

    public AuthDatabaseHelper helper;

    public AuthenticatorDao(Context context) {
        // Takes the helper from AuthDatabaseHelper.getInstance, so each DAO uses that helper
        // rather than opening its own.
        helper = AuthDatabaseHelper.getInstance(context);
    }

    /**
     * 查詢並取得使用者憑證
     */
    public AuthenticatorStorage findByUsername(String userName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The projection order fixes the cursor indexes read below, from keyID at 0 to errorCount
        // at 4.
        Cursor cursor = db.query("AuthenticatorStorage",
                new String[] {"keyID", "signCounter", "authDate", "createTime", "errorCount"},
                "username = ? ", new String[] {userName}, null, null, null);
        AuthenticatorStorage authenticatorStorage = null;
        // 只讀取第一筆資料
        if (cursor.moveToNext()) {
            authenticatorStorage = new AuthenticatorStorage();
            authenticatorStorage.setUserName(userName);
            authenticatorStorage.setKeyId(cursor.getString(0));
            authenticatorStorage.setSignCounter(cursor.getInt(1));
            // A stored 0 means the user has not authenticated yet and becomes a null date.
            authenticatorStorage.setAuthDate(cursor.getLong(2) == 0 ? null : new Date(cursor.getLong(2)));
            authenticatorStorage.setCreateTime(new Date(cursor.getLong(3)));
            // The errorCount column is stored in the authFlag property; update and insert write it
            // back the same way.
            authenticatorStorage.setAuthFlag(cursor.getInt(4));
        }
        cursor.close();
        // Returns null when no row matches the username.
        return authenticatorStorage;
    }

    /**
     * 刪除使用者資料
     */
    public long deleteByUsername(String userName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] whereArgs = {userName};
        // Returns the number of rows removed, which is 0 when the username is unknown.
        return db.delete("AuthenticatorStorage", "username = ?", whereArgs);
    }

    /**
     * 更新認證器資料, 依據UserName作為where條件
     */
    public long update(AuthenticatorStorage authenticatorStorage) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("signCounter", authenticatorStorage.getSignCounter());
        values.put("errorCount", authenticatorStorage.getAuthFlag());
        // getAuthDate must be non-null here, since its time is read directly.
        values.put("authDate", authenticatorStorage.getAuthDate().getTime());
        String whereClause = "username = ? ";
        String[] whereArgs = {authenticatorStorage.getUserName()};
        // Returns the number of rows changed; keyID and createTime are left unchanged.
        return db.update("AuthenticatorStorage", values, whereClause, whereArgs);
    }

    /**
     * 新增註冊資料
     */
    public long insert(AuthenticatorStorage authenticatorStorage) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", authenticatorStorage.getUserName());
        values.put("keyID", authenticatorStorage.getKeyId());
        values.put("signCounter", authenticatorStorage.getSignCounter());
        // getCreateTime must be non-null; authDate is not written, so a new record has no
        // authentication date until update sets one.
        values.put("createTime", authenticatorStorage.getCreateTime().getTime());
        values.put("errorCount", authenticatorStorage.getAuthFlag());
        // SQLiteDatabase.insert returns the new row ID, or -1 on failure.
        return db.insert("AuthenticatorStorage", null, values);
    }

    /**
     * 判斷是否存在於本地資料庫
     */
    public boolean existsByUsername(String userName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM AuthenticatorStorage WHERE username = ? ", new String[] {userName});
        // Any matching row counts, so duplicate usernames still give true.
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * 判斷是否存在於本地資料庫
     */
    public boolean existsByKeyId(String keyId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM AuthenticatorStorage WHERE keyID = ? ", new String[] {keyId});
        // Matches on keyID rather than username, so it can detect a key already stored under any
        // user.
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

}
