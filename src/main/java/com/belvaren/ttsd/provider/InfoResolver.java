/*
 * Client-side access to PersonInfo rows in the login_info table, going through the ContentResolver
 * to the provider's table URI. One instance is shared by all callers. The asynchronous methods
 * each start a new thread, do their work while holding the InfoResolver class lock, and post the
 * result to the listener through a Handler, so callbacks run on the thread that first created the
 * instance. The synchronous methods are synchronized on the instance rather than the class, so
 * they do not wait for a running background operation. PersonInfo fields map column by column
 * using the names imported from InfoDbHelper.Tables.
 */
package com.belvaren.ttsd.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.belvaren.ttsd.provider.databaselistener.OperationListener;

import java.util.ArrayList;
import java.util.List;

import static com.belvaren.ttsd.provider.InfoDbHelper.Tables.*;

public class InfoResolver {

    private static final String TAG = "InfoResolver.class";

    private ContentResolver mResolver;
    private Context mContext;
    /**
     * volatile makes the fully built instance visible to other threads in the double-checked
     * getInstance.
     */
    private volatile static InfoResolver instance;
    private Handler handler;
    /**
     * The same string as CommonInterface.LOGIN_URI; every call here targets this table URI, so
     * InfoProvider handles them as LOGIN_INFO, never as an item URI.
     */
    private final String mTts_login_uri = "content://com.belvaren.ttsd.provider.infoprovider/login_info";
    private final Uri mUri = Uri.parse(mTts_login_uri);

    /**
     * The context from the first getInstance call is kept for as long as the single instance
     * lives.
     */
    private InfoResolver(Context context) {
        mContext = context;
        mResolver = mContext.getContentResolver();
        // new Handler() binds to the Looper of the constructing thread, so the first getInstance
        // call must come from a thread that has one, usually the main thread, or the constructor
        // throws.
        handler = new Handler();
    }

    /**
     * 获取单例
     */
    public static InfoResolver getInstance(Context context) {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (InfoResolver.class) {
                if (instance == null) {
                    instance = new InfoResolver(context);
                }
            }
        }
        return instance;
    }



    /**
     * 操作缓存
     * 保存个人信息
     */
    public void cashPersonInfo(final PersonInfo info, final OperationListener<Uri> listener) {
        // Inserts the person only if no row has the same id column; the check and the insert both
        // run under the class lock, so two calls of this method cannot both insert the same id.
        // The listener gets null when the id already exists and otherwise the URI the provider
        // returns, such as .../login_info/12.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (InfoResolver.class) {
                    // The lookup matches the id column, not _id; a null cursor is treated as no
                    // matching row.
                    Cursor cursor = mResolver.query(mUri, null, ID + "=?", new String[]{info.getId()}, null);
                    boolean exists = cursor != null && cursor.moveToNext();
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (exists) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // null tells the caller nothing was written because the id is
                                // already stored; updateAllInfo is the path that changes an
                                // existing row.
                                listener.onOperationListener(null);
                            }
                        });
                    } else {
                        // Every column except _id is set, so the new row is a full copy of info; a
                        // null getter value is stored as SQL NULL.
                        ContentValues values = new ContentValues();
                        values.put(ID, info.getId());
                        values.put(PHONE, info.getPhone());
                        values.put(NAME, info.getName());
                        values.put(IMG, info.getImg());
                        values.put(NUMBER, info.getNumber());
                        values.put(SEX, info.getSex());
                        values.put(LABEL, info.getLabel());
                        values.put(DEPARTMENT, info.getDepartment());
                        values.put(JOB, info.getJob());
                        values.put(HOSPITAL, info.getHospital());
                        values.put(BIRTH, info.getBirth());
                        values.put(PENNANT_NUM, info.getPennant_num());
                        values.put(PENNAT_USER_ID, info.getPennat_user_id());
                        values.put(LOVE_COUNT, info.getLove_count());
                        values.put(BALANCE, info.getBalance());
                        values.put(TANGBI, info.getTangbi());
                        values.put(INTRODUCTION, info.getIntroduction());
                        values.put(CONSULTING_IS, info.getConsulting_is());
                        values.put(CONSULTING_PRICE, info.getConsulting_price());
                        values.put(CONSULTING_RESPONSE, info.getConsulting_response());
                        values.put(CONSULTING_IMG, info.getConsulting_img());
                        values.put(STATUS, info.getStatus());
                        values.put(LOGIN_TIME, info.getLogin_time());
                        values.put(TYPE, info.getType());
                        values.put(CREATE_TIME, info.getCreate_time());
                        values.put(VERIFY, info.getVerify());
                        values.put(VERIFY_IMG, info.getVerify_img());
                        values.put(QRCODE, info.getQrcode());
                        values.put(MP_QRCODE, info.getMp_qrcode());
                        // The returned URI comes from InfoProvider.insert, with the new row id
                        // appended.
                        final Uri uri = mResolver.insert(mUri, values);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onOperationListener(uri);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Overwrites every column of the rows whose id column equals the given id, including id
     * itself, so an info whose getId() differs from id changes the row's key. The listener
     * receives the provider's count of updated rows, 0 when nothing matched.
     */
    public void updateAllInfo(final PersonInfo info,
                              final String id,
                              final OperationListener<Integer> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (InfoResolver.class) {
                    ContentValues values = new ContentValues();
                    values.put(ID, info.getId());
                    values.put(PHONE, info.getPhone());
                    values.put(NAME, info.getName());
                    values.put(IMG, info.getImg());
                    values.put(NUMBER, info.getNumber());
                    values.put(SEX, info.getSex());
                    values.put(LABEL, info.getLabel());
                    values.put(DEPARTMENT, info.getDepartment());
                    values.put(JOB, info.getJob());
                    values.put(HOSPITAL, info.getHospital());
                    values.put(BIRTH, info.getBirth());
                    values.put(PENNANT_NUM, info.getPennant_num());
                    values.put(PENNAT_USER_ID, info.getPennat_user_id());
                    values.put(LOVE_COUNT, info.getLove_count());
                    values.put(BALANCE, info.getBalance());
                    values.put(TANGBI, info.getTangbi());
                    values.put(INTRODUCTION, info.getIntroduction());
                    values.put(CONSULTING_IS, info.getConsulting_is());
                    values.put(CONSULTING_PRICE, info.getConsulting_price());
                    values.put(CONSULTING_RESPONSE, info.getConsulting_response());
                    values.put(CONSULTING_IMG, info.getConsulting_img());
                    values.put(STATUS, info.getStatus());
                    values.put(LOGIN_TIME, info.getLogin_time());
                    values.put(TYPE, info.getType());
                    values.put(CREATE_TIME, info.getCreate_time());
                    values.put(VERIFY, info.getVerify());
                    values.put(VERIFY_IMG, info.getVerify_img());
                    values.put(QRCODE, info.getQrcode());
                    values.put(MP_QRCODE, info.getMp_qrcode());
                    final int result = mResolver.update(mUri, values, ID + "=?", new String[]{id});
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onOperationListener(result);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 操作缓存
     * 更新个人信息
     */
    public synchronized int updateInfo(final ContentValues values, final String id) {
        // Runs on the calling thread; only the columns present in values change. Returns the
        // number of rows updated, 0 when no row has that id.
        return mResolver.update(mUri, values, ID + "=?", new String[]{id});
    }

    /**
     * 操作缓存
     * 删除指定信息
     */
    public synchronized int deleteInfo(String id) {
        // Removes every row whose id column equals id and returns how many went, 0 if none
        // matched.
        return mResolver.delete(mUri, ID + "=?", new String[]{id});
    }

    /**
     * 操作缓存
     * 删除所有信息
     */
    public void deleteAllInfo(final OperationListener<Integer> listener) {
        // A null selection empties the table but keeps it, unlike InfoDbHelper.deleteAllTable,
        // which drops it; the listener gets the provider's delete count.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (InfoResolver.class) {
                    final int result = mResolver.delete(mUri, null, null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onOperationListener(result);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 操作缓存
     * 查询所有
     */
    public void queryAllInfo(final OperationListener<List<PersonInfo>> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (InfoResolver.class) {
                    Cursor cursor = null;
                    final List<PersonInfo> data = new ArrayList<>();
                    // The listener gets the rows when a cursor comes back; an empty table gives
                    // an empty list. On an exception, e.g. after deleteAllTable dropped the table,
                    // the error is logged and the listener gets an empty list.
                    try {
                        // A null projection returns every column, so each getColumnIndex call
                        // below finds its column.
                        cursor = mResolver.query(mUri, null, null, null, null);
                        // If the provider returns a null cursor, no result is posted and the
                        // listener is not called.
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                PersonInfo info = new PersonInfo();
                                info.setId(cursor.getString(cursor.getColumnIndex(ID)));
                                info.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                                info.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                                info.setImg(cursor.getString(cursor.getColumnIndex(IMG)));
                                info.setNumber(cursor.getString(cursor.getColumnIndex(NUMBER)));
                                info.setSex(cursor.getString(cursor.getColumnIndex(SEX)));
                                info.setLabel(cursor.getString(cursor.getColumnIndex(LABEL)));
                                info.setDepartment(cursor.getString(cursor.getColumnIndex(DEPARTMENT)));
                                info.setJob(cursor.getString(cursor.getColumnIndex(JOB)));
                                info.setHospital(cursor.getString(cursor.getColumnIndex(HOSPITAL)));
                                info.setBirth(cursor.getString(cursor.getColumnIndex(BIRTH)));
                                info.setPennant_num(cursor.getString(cursor.getColumnIndex(PENNANT_NUM)));
                                info.setPennat_user_id(cursor.getString(cursor.getColumnIndex(PENNAT_USER_ID)));
                                info.setLove_count(cursor.getString(cursor.getColumnIndex(LOVE_COUNT)));
                                info.setBalance(cursor.getString(cursor.getColumnIndex(BALANCE)));
                                info.setTangbi(cursor.getString(cursor.getColumnIndex(TANGBI)));
                                info.setIntroduction(cursor.getString(cursor.getColumnIndex(INTRODUCTION)));
                                info.setConsulting_is(cursor.getString(cursor.getColumnIndex(CONSULTING_IS)));
                                info.setConsulting_price(cursor.getString(cursor.getColumnIndex(CONSULTING_PRICE)));
                                info.setConsulting_response(cursor.getString(cursor.getColumnIndex(CONSULTING_RESPONSE)));
                                info.setConsulting_img(cursor.getString(cursor.getColumnIndex(CONSULTING_IMG)));
                                info.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                                info.setLogin_time(cursor.getString(cursor.getColumnIndex(LOGIN_TIME)));
                                info.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
                                info.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                                info.setCreate_time(cursor.getString(cursor.getColumnIndex(CREATE_TIME)));
                                info.setVerify(cursor.getString(cursor.getColumnIndex(VERIFY)));
                                info.setVerify_img(cursor.getString(cursor.getColumnIndex(VERIFY_IMG)));
                                info.setQrcode(cursor.getString(cursor.getColumnIndex(QRCODE)));
                                info.setMp_qrcode(cursor.getString(cursor.getColumnIndex(MP_QRCODE)));
                                data.add(info);
                            }
                            // data is fully built before the post, so the listener sees every row
                            // at once, in the order the cursor returned them.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onOperationListener(data);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "表不存在！无法查询");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onOperationListener(new ArrayList<PersonInfo>());
                            }
                        });
                    } finally {
                        // The cursor is closed whether the rows were read or an exception was
                        // caught.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 操作缓存
     * 查询个人信息
     */
    public synchronized PersonInfo queryInfo(String id) {
        // Returns a PersonInfo with no fields set when no row matches, filled from the first
        // matching row when one or more match, and null only when the query or a column read
        // throws.
        Cursor cursor = null;
        PersonInfo info = new PersonInfo();
        try {
            cursor = mResolver.query(mUri, null, ID + "=?", new String[]{id}, null);
            if (cursor != null && cursor.moveToNext()) {
                info.setId(cursor.getString(cursor.getColumnIndex(ID)));
                info.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                info.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                info.setImg(cursor.getString(cursor.getColumnIndex(IMG)));
                info.setNumber(cursor.getString(cursor.getColumnIndex(NUMBER)));
                info.setSex(cursor.getString(cursor.getColumnIndex(SEX)));
                info.setLabel(cursor.getString(cursor.getColumnIndex(LABEL)));
                info.setDepartment(cursor.getString(cursor.getColumnIndex(DEPARTMENT)));
                info.setJob(cursor.getString(cursor.getColumnIndex(JOB)));
                info.setHospital(cursor.getString(cursor.getColumnIndex(HOSPITAL)));
                info.setBirth(cursor.getString(cursor.getColumnIndex(BIRTH)));
                info.setPennant_num(cursor.getString(cursor.getColumnIndex(PENNANT_NUM)));
                info.setPennat_user_id(cursor.getString(cursor.getColumnIndex(PENNAT_USER_ID)));
                info.setLove_count(cursor.getString(cursor.getColumnIndex(LOVE_COUNT)));
                info.setBalance(cursor.getString(cursor.getColumnIndex(BALANCE)));
                info.setTangbi(cursor.getString(cursor.getColumnIndex(TANGBI)));
                info.setIntroduction(cursor.getString(cursor.getColumnIndex(INTRODUCTION)));
                info.setConsulting_is(cursor.getString(cursor.getColumnIndex(CONSULTING_IS)));
                info.setConsulting_price(cursor.getString(cursor.getColumnIndex(CONSULTING_PRICE)));
                info.setConsulting_response(cursor.getString(cursor.getColumnIndex(CONSULTING_RESPONSE)));
                info.setConsulting_img(cursor.getString(cursor.getColumnIndex(CONSULTING_IMG)));
                info.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                info.setLogin_time(cursor.getString(cursor.getColumnIndex(LOGIN_TIME)));
                info.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
                info.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                info.setCreate_time(cursor.getString(cursor.getColumnIndex(CREATE_TIME)));
                info.setVerify(cursor.getString(cursor.getColumnIndex(VERIFY)));
                info.setVerify_img(cursor.getString(cursor.getColumnIndex(VERIFY_IMG)));
                info.setQrcode(cursor.getString(cursor.getColumnIndex(QRCODE)));
                info.setMp_qrcode(cursor.getString(cursor.getColumnIndex(MP_QRCODE)));
            }
            // The finally block still closes the cursor before this value reaches the caller.
            return info;
        } catch (Exception e) {
            Log.i(TAG, "表不存在！无法查询");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after the catch block has logged an exception.
        return null;
    }

}
