/*
 * Creates and versions the on-device SQLite database "AuthSDK.db", which has three tables. Callers
 * share one helper through getInstance. closeDatabase closes the connection and clears that shared
 * helper, so the next getInstance call builds a fresh one. A new install runs onCreate and gets
 * all three tables at version 2. A database left at version 1 runs onUpgrade instead, which adds
 * only WBTableStorage.
 */
package tw.com.zenlatec.authsdk.crypto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AuthDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "AuthSDK.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version when the
     * database is next opened, so each bump needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 2;
    public static AuthDatabaseHelper sharedInstance;

    public AuthDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads making the first call at once still create a single helper.
     * Once the helper exists, the context argument is ignored.
     */
    public static synchronized AuthDatabaseHelper getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new AuthDatabaseHelper(context);
        }
        return sharedInstance;
    }

    /**
     * getWritableDatabase opens the database if it is not already open, and may create or upgrade
     * it first, before closing it. Clearing sharedInstance makes the next getInstance build a new
     * helper.
     */
    public void closeDatabase() {
        getWritableDatabase().close();
        sharedInstance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sqlStatement = new StringBuilder();
        // The composite primary key allows one row per (aaid, username) pair, so a second plain
        // insert for the same pair fails.
        sqlStatement.append("CREATE TABLE ASMStorage ( ")
                .append("aaid TEXT, username TEXT, facetID TEXT, appID TEXT, keyHandle TEXT, keyID TEXT, asmToken TEXT, authenticatorIndex INTEGER, ")
                .append("createTime REAL, primary key ( aaid, username))");
        sqLiteDatabase.execSQL(sqlStatement.toString());

        sqlStatement = new StringBuilder();
        sqlStatement.append("CREATE TABLE AuthenticatorStorage ( ")
                .append("username TEXT, keyID TEXT, signCounter INTEGER, ")
                .append("authDate REAL, createTime REAL, errorCount INTEGER, primary key ( username))");
        sqLiteDatabase.execSQL(sqlStatement.toString());

        sqlStatement = new StringBuilder();
        sqlStatement.append("CREATE TABLE IF NOT EXISTS WBTableStorage ( ")
                .append("username TEXT, d1 TEXT, d2 TEXT, primary key ( username))");
        sqLiteDatabase.execSQL(sqlStatement.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only a stored version of exactly 1 is handled. Going from 1 to 2 creates WBTableStorage,
        // and any other old version changes nothing.
        if (oldVersion == 1) {
            StringBuilder sqlStatement = new StringBuilder();
            sqlStatement.append("CREATE TABLE IF NOT EXISTS WBTableStorage ( ")
                    .append("username TEXT, d1 TEXT, d2 TEXT, primary key ( username))");
            sqLiteDatabase.execSQL(sqlStatement.toString());
        }
    }
}
