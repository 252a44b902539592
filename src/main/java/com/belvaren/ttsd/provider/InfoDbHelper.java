/*
 * Creates and manages the SQLite database behind the login-info provider, with one table whose
 * columns match the PersonInfo fields InfoResolver copies. getInstance hands out a single lazily
 * built helper, and SQLiteOpenHelper calls onCreate on the first open of the file. onUpgrade runs
 * when DB_VERSION rises; it drops every table listed in Tables.DefineTableName and rebuilds the
 * schema, so stored rows are discarded rather than migrated. deleteAllTable and reCreate let
 * callers drop and rebuild the tables directly, and queries against login_info fail between the
 * two calls.
 */
package com.belvaren.ttsd.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class InfoDbHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper as the schema version; raising it above the version stored in the
     * database file makes the next open call onUpgrade, which wipes and recreates the tables.
     */
    public static int DB_VERSION = 1;

    private Context mContext;
    private static InfoDbHelper instance;

    /**
     * The helper is built on the first call with that caller's context; the context passed on
     * every later call is ignored.
     */
    public static InfoDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new InfoDbHelper(context);
        }
        return instance;
    }


    private InfoDbHelper(Context context) {
        super(context, CommonInterface.DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        creatDataBase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {//更新版本号时调用
            // Each table named in DefineTableName is dropped, then onCreate rebuilds the schema,
            // so every cached row is lost on a version bump.
            for (Tables.DefineTableName tables : Tables.DefineTableName.values()) {
                db.execSQL(Tables.DELETETABLE + tables.tableName);
            }
            onCreate(db);
        }
    }

    /**
     * 创建表格
     */
    private void creatDataBase(SQLiteDatabase db) {
        db.execSQL(Tables.CREATE_LOGIN_INFO);
    }

    /**
     * 删除表格
     */
    public void deleteAllTable() {
        // getReadableDatabase normally hands back a writable handle, which DROP TABLE needs; it
        // falls back to read-only only when the database cannot be opened for writing.
        SQLiteDatabase db = getReadableDatabase();
        for (Tables.DefineTableName tables : Tables.DefineTableName.values()) {
            db.execSQL(Tables.DELETETABLE + tables.tableName);
        }
    }

    /**
     * 重新建表
     */
    public void reCreate() {
        // CREATE TABLE IF NOT EXISTS makes this a no-op while the table still exists, so calling
        // it without deleteAllTable first keeps the current rows.
        SQLiteDatabase db = getReadableDatabase();
        onCreate(db);
    }

    /**
     * Column names and SQL for the login_info table; InfoResolver imports these names statically,
     * so renaming one here changes both the schema and the keys it reads and writes.
     */
    interface Tables {
        /**
         * 删除表格
         */
        String DELETETABLE = "DROP TABLE IF EXISTS ";


        /**
         * This id column holds the person's id as text and is separate from the autoincrement _id
         * primary key; InfoResolver finds rows by id, while item URIs in InfoProvider match on
         * _id.
         */
        String ID = "id";
        String PHONE = "phone";
        String NAME = "name";
        String IMG = "img";
        String NUMBER = "number";
        String SEX = "sex";
        String LABEL = "label";
        String DEPARTMENT = "department";
        String JOB = "job";
        String HOSPITAL = "hospital";
        String BIRTH = "birth";
        String PENNANT_NUM = "pennant_num";
        String PENNAT_USER_ID = "pennat_user_id";
        String LOVE_COUNT = "love_count";
        String BALANCE = "balance";
        String TANGBI = "tangbi";
        String INTRODUCTION = "introduction";
        String CONSULTING_IS = "consulting_is";
        String CONSULTING_PRICE = "consulting_price";
        String CONSULTING_RESPONSE = "consulting_response";
        String CONSULTING_IMG = "consulting_img";
        String STATUS = "status";
        String LOGIN_TIME = "login_time";
        String TYPE = "type";
        String CREATE_TIME = "create_time";
        String VERIFY = "verify";
        String VERIFY_IMG = "verify_img";
        String QRCODE = "qrcode";
        String MP_QRCODE = "mp_qrcode";

        /**
         * 用户信息表名
         */
        String LOGIN_INFO = "login_info";

        /**
         * 创建表格
         */
        String CREATE_LOGIN_INFO = "CREATE TABLE IF NOT EXISTS " + LOGIN_INFO + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ID + " VARCHAR,"
                + IMG + " VARCHAR,"
                + NAME + " VARCHAR,"
                + PHONE + " VARCHAR,"
                + NUMBER + " VARCHAR,"
                + SEX + " VARCHAR,"
                + LABEL + " VARCHAR,"
                + DEPARTMENT + " VARCHAR,"
                + JOB + " VARCHAR,"
                + HOSPITAL + " VARCHAR,"
                + BIRTH + " VARCHAR,"
                + PENNANT_NUM + " VARCHAR,"
                + PENNAT_USER_ID + " VARCHAR,"
                + LOVE_COUNT + " VARCHAR,"
                + BALANCE + " VARCHAR,"
                + TANGBI + " VARCHAR,"
                + INTRODUCTION + " VARCHAR,"
                + CONSULTING_IS + " VARCHAR,"
                + CONSULTING_PRICE + " VARCHAR,"
                + CONSULTING_RESPONSE + " VARCHAR,"
                + CONSULTING_IMG + " VARCHAR,"
                + STATUS + " VARCHAR,"
                + LOGIN_TIME + " VARCHAR,"
                + TYPE + " VARCHAR,"
                + CREATE_TIME + " VARCHAR,"
                + VERIFY + " VARCHAR,"
                + VERIFY_IMG + " VARCHAR,"
                + MP_QRCODE + " VARCHAR,"
                + QRCODE + " VARCHAR"
                + ")";

        /**
         * Every table the helper owns; onUpgrade and deleteAllTable drop each entry, so a new
         * table needs an entry here as well as its CREATE statement in creatDataBase.
         */
        enum DefineTableName {
            LOGIN_INFO(Tables.LOGIN_INFO);

            String tableName;

            DefineTableName(String tableName) {
                this.tableName = tableName;
            }
        }

    }

}
