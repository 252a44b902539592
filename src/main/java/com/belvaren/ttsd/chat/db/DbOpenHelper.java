package com.belvaren.ttsd.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat side's own database on the device. It holds the contacts table that UserDao reads and
 * writes. One helper is shared by the whole process.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ttsd_chat.db";

    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE "
            + UserDao.TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + UserDao.COLUMN_NAME_NICK + " TEXT, "
            + UserDao.COLUMN_NAME_AVATAR + " TEXT, "
            + UserDao.COLUMN_NAME_HEADER + " TEXT, "
            + UserDao.COLUMN_NAME_FXID + " TEXT, "
            + UserDao.COLUMN_NAME_VERIFY + " TEXT, "
            + UserDao.COLUMN_NAME_ACCOUNT + " TEXT, "
            + UserDao.COLUMN_NAME_BEIZHU + " TEXT, "
            + UserDao.COLUMN_NAME_SIGN + " TEXT, "
            + UserDao.COLUMN_NAME_REGION + " TEXT, "
            + UserDao.COLUMN_NAME_SEX + " TEXT, "
            + UserDao.COLUMN_NAME_TEL + " TEXT)";

    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USERNAME_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The contacts are a copy of the server's friend list: drop them and load them again.
        db.execSQL("DROP TABLE IF EXISTS " + UserDao.TABLE_NAME);
        onCreate(db);
    }
}
