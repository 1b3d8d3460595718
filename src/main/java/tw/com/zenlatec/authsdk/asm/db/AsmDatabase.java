/*
 * Reads and writes the ASMStorage table through the helper's shared database. It holds one row per
 * stored registration. insert maps an AsmRecord onto columns. The query methods return usernames
 * by authenticator type, app id or optional filters, or one full record by username and aaid. Each
 * query closes its cursor before returning. Methods that return one value take the first row
 * SQLite gives, since no ORDER BY is set.
 */
package tw.com.zenlatec.authsdk.asm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tw.com.zenlatec.authsdk.asm.model.AsmRecord;
import tw.com.zenlatec.authsdk.internal.constants.AuthenticatorType;
import tw.com.zenlatec.authsdk.crypto.AuthDatabaseHelper;

public class AsmDatabase {
    /**
     * Obtained from AuthDatabaseHelper.getInstance, so every AsmDatabase built from the same
     * context goes through the same helper.
     */
    public AuthDatabaseHelper helper;

    public AsmDatabase(Context context) {
        this.helper = AuthDatabaseHelper.getInstance(context);
    }

    public long insert(AsmRecord record) {
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("aaid", record.getAaid());
        values.put("username", record.getUsername());
        // The record's callerId is stored in the facetID column; find reads it back from there.
        values.put("facetID", record.getCallerId());
        values.put("appID", record.getAppId());
        values.put("keyHandle", record.getKeyHandle());
        values.put("keyID", record.getKeyId());
        values.put("asmToken", record.getAsmToken());
        values.put("authenticatorIndex", record.getAuthenticatorIndex());
        // Stored as epoch milliseconds, so a record without createTime throws a
        // NullPointerException here.
        values.put("createTime", record.getCreateTime().getTime());

        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return db.insert("ASMStorage", null, values);
    }

    public List<String> getPatternUsernames() {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Matches rows whose authenticatorIndex equals the pattern authenticator's index. The
        // result keeps duplicates and is empty when nothing matches.
        Cursor cursor = db.query("ASMStorage",
                new String[]{"username"},
                "authenticatorIndex = ?", new String[]{String.valueOf(AuthenticatorType.PATTERN_AUTHENTICATOR.getIndex())},
                null, null, null);

        List<String> result = new ArrayList<>();

        while (cursor.moveToNext()) {
            result.add(cursor.getString(0));
        }
        cursor.close();

        return result;
    }

    public List<String> getUsernamesByAppId(String appId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One username per matching row, so a user stored twice for the app appears twice.
        Cursor cursor = db.query("ASMStorage",
                new String[]{"username"}, "appID = ? ", new String[]{appId}, null, null, null);

        List<String> result = new ArrayList<>();

        while (cursor.moveToNext()) {
            result.add(cursor.getString(0));
        }

        cursor.close();

        return result;
    }

    public List<String> queryUsernames(String username, String aaid, String keyId) {
        SQLiteDatabase db = helper.getWritableDatabase();

        String[] columns = new String[]{"username"};
        StringBuilder whereCond = new StringBuilder();
        List <String> args = new ArrayList<>();

        // Each non-empty argument adds an "and"-joined clause with a bound parameter. For example,
        // username "amy" with keyId "k1" gives "username = ? and keyID = ? " and args [amy, k1].
        if (!TextUtils.isEmpty(username)) {
            whereCond.append("username = ? ");
            args.add(username);
        }

        if (!TextUtils.isEmpty(aaid)) {
            whereCond.append(whereCond.toString().isEmpty() ? "aaid = ? " : "and aaid = ? ");
            args.add(aaid);
        }

        if (!TextUtils.isEmpty(keyId)) {
            whereCond.append(whereCond.toString().isEmpty() ? "keyID = ? " : "and keyID = ? ");
            args.add(keyId);
        }

        String[] argArray = args.toArray(new String[]{});

        // If all three filters are empty, the selection is an empty string, SQLiteDatabase.query
        // adds no WHERE clause, and every row's username is returned.
        Cursor cursor = db.query("ASMStorage", columns, whereCond.toString(), argArray, null, null, null);

        List <String> usernameList = new ArrayList<>();

        while (cursor.moveToNext()) {
            usernameList.add(cursor.getString(0));
        }

        cursor.close();

        return usernameList;
    }

    public boolean exists(String username, String aaid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ASMStorage WHERE username = ? AND aaid = ?", new String[]{username, aaid});

        boolean result = false;
        // Counts every matching row, so duplicates still give true. No match gives false.
        int count = cursor.getCount();
        if(count > 0) {
            result = true;
        }

        cursor.close();
        return result;
    }

    /**
     * 刪除
     */
    public long delete(String username, String aaid) {
        // Removes every row with this username and aaid and returns how many were deleted, 0 if
        // none.
        SQLiteDatabase db = helper.getWritableDatabase();
        String whereClause = "username = ? and aaid = ? ";
        String[] whereArgs = {username, aaid};
        return db.delete("ASMStorage", whereClause, whereArgs);
    }

    /**
     * 依appId與keyId查詢username
     */
    public String findUsername(String appId, String keyId) {
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.query("ASMStorage",
                new String[]{"username"}, "appID = ? and keyID = ? ", new String[]{appId, keyId}, null, null, null);

        String username = null;
        // Only the first match is read; no match leaves null.
        if (cursor.moveToNext()) {
            username = cursor.getString(0);
        }

        cursor.close();

        return username;
    }

    /**
     * 依使用者ID查詢
     */
    public AsmRecord find(String username, String aaid) {
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.query("ASMStorage",
                new String[]{"facetID", "appID", "keyHandle", "keyID", "asmToken", "authenticatorIndex", "createTime"},
                "username = ? and aaid = ? ",
                new String[]{username, aaid}, null, null, null);

        AsmRecord item = null;
        // Username and aaid come from the arguments, not the columns. createTime is rebuilt from
        // the stored milliseconds, and null is returned when no row matches.
        if (cursor.moveToNext()) {
            item = new AsmRecord();
            item.setAaid(aaid);
            item.setUsername(username);
            item.setCallerId(cursor.getString(0));
            item.setAppId(cursor.getString(1));
            item.setKeyHandle(cursor.getString(2));
            item.setKeyId(cursor.getString(3));
            item.setAsmToken(cursor.getString(4));
            item.setAuthenticatorIndex(cursor.getInt(5));
            item.setCreateTime(new Date(cursor.getLong(6)));
        }
        cursor.close();

        return item;
    }
}
