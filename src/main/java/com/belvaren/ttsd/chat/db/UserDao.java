package com.belvaren.ttsd.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvaren.ttsd.chat.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contacts kept on the device, so the contact list is there before the server answers.
 */
public class UserDao {
    public static final String TABLE_NAME = "contacts";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_HEADER = "header";
    public static final String COLUMN_NAME_FXID = "fxid";
    public static final String COLUMN_NAME_VERIFY = "verify";
    public static final String COLUMN_NAME_ACCOUNT = "account";
    public static final String COLUMN_NAME_BEIZHU = "beizhu";
    public static final String COLUMN_NAME_SIGN = "sign";
    public static final String COLUMN_NAME_REGION = "region";
    public static final String COLUMN_NAME_SEX = "sex";
    public static final String COLUMN_NAME_TEL = "tel";

    private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * Replaces the stored contacts with contactList: an empty list leaves no contact stored.
     */
    public void saveContactList(List<User> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, null, null);
            for (User user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUsername());
                values.put(COLUMN_NAME_NICK, user.getNick());
                values.put(COLUMN_NAME_AVATAR, user.getAvatar());
                values.put(COLUMN_NAME_HEADER, user.getHeader());
                values.put(COLUMN_NAME_FXID, user.getFxid());
                values.put(COLUMN_NAME_VERIFY, user.getVerify());
                values.put(COLUMN_NAME_ACCOUNT, user.getAccount());
                values.put(COLUMN_NAME_BEIZHU, user.getBeizhu());
                values.put(COLUMN_NAME_SIGN, user.getSign());
                values.put(COLUMN_NAME_REGION, user.getRegion());
                values.put(COLUMN_NAME_SEX, user.getSex());
                values.put(COLUMN_NAME_TEL, user.getTel());
                db.replace(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored contacts keyed by username; the contact screens sort them themselves.
     */
    public Map<String, User> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, User> users = new HashMap<String, User>();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
                user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
                user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
                user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
                user.setFxid(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FXID)));
                user.setVerify(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VERIFY)));
                user.setAccount(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ACCOUNT)));
                user.setBeizhu(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_BEIZHU)));
                user.setSign(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SIGN)));
                user.setRegion(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REGION)));
                user.setSex(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SEX)));
                user.setTel(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TEL)));
                users.put(user.getUsername(), user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }
}
