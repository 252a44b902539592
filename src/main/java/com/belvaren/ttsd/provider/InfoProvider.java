/*
 * Exposes the login_info table through Android's ContentProvider interface. Each call maps its URI
 * to an InfoUriEnum through InfoUriMatcher, then runs the matching SQLite operation on the
 * database from the shared InfoDbHelper. The table URI acts on the whole table, filtered by the
 * caller's selection; an item URI adds an _id condition taken from its last path segment. Insert,
 * delete and update post a change notification on the given URI after writing, so observers
 * registered on it can reload.
 */
package com.belvaren.ttsd.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * 数据提供者
 */
public class InfoProvider extends ContentProvider {

    private InfoDbHelper mDbHelper;
    private InfoUriMatcher mInfoMatcher;

    /**
     * Only the matcher and the helper are built here; SQLiteOpenHelper opens the database file
     * lazily, on the first query or write.
     */
    @Override
    public boolean onCreate() {
        mInfoMatcher = new InfoUriMatcher();
        mDbHelper = InfoDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the dir type for the table URI and the item type for login_info/<segment>, as
        // each InfoUriEnum entry sets it.
        InfoUriEnum anEnum = mInfoMatcher.matchUri(uri);
        return anEnum.contentType;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        InfoUriEnum matchingEnum = mInfoMatcher.matchUri(uri);

        switch (matchingEnum) {
            case LOGIN_INFO: {
                cursor = db.query(
                        matchingEnum.table,            //table
                        projection,         //projection
                        selection,          //selection
                        selectionArgs,      //selection args
                        null,               //group by
                        null,               //having
                        sortOrder           //sort order
                );
                break;
            }

            case LOGIN_ITEM: {

                long id = ContentUris.parseId(uri);

                // The caller's selection is wrapped in parentheses so an OR inside it cannot widen
                // the _id condition; for example .../login_info/7 with selection "name=?" gives
                // "_id=7 and (name=?)", and selectionArgs still bind only the caller's
                // placeholders.
                String where = BaseColumns._ID + "=" + id;
                where += !TextUtils.isEmpty(selection) ? " and (" + selection + ")" : "";

                cursor = db.query(
                        matchingEnum.table,            //table
                        projection,         //projection
                        where,              //selection
                        selectionArgs,      //selection args
                        null,               //group by
                        null,               //having
                        sortOrder           //sort order
                );
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        InfoUriEnum matchingEnum = mInfoMatcher.matchUri(uri);

        long id = 0;
        Uri insertUri = null;

        // Both InfoUriEnum entries carry a table, so any matched URI inserts;
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted.
        if (matchingEnum.table != null) {
            id = db.insert(
                    matchingEnum.table,     //table name
                    null,
                    values
            );
            getContext().getContentResolver().notifyChange(uri, null);
        }

        switch (matchingEnum) {
            case LOGIN_INFO:
                // The new row id goes on the end of the table URI: .../login_info with id 12 gives
                // .../login_info/12.
                insertUri = ContentUris.withAppendedId(uri, id);
                break;
            // For example, .../login_info/5 whose insert produced row 12 returns
            // .../login_info/12.
            case LOGIN_ITEM: {
                // 用新行的 id 替换最后一段路径
                insertUri = Uri.parse(uri.toString().substring(0, uri.toString().lastIndexOf("/") + 1) + id);
                break;
            }

            default: {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }

        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        InfoUriEnum matchingEnum = mInfoMatcher.matchUri(uri);

        // count stays -1 only when the matched entry has no table; otherwise it is the number of
        // rows SQLite deleted.
        int count = -1;

        if (matchingEnum.table != null) {
            switch (matchingEnum) {

                case LOGIN_INFO:
                    // A null selection removes every row while keeping the table;
                    // InfoResolver.deleteAllInfo uses this.
                    count = db.delete(
                            matchingEnum.table,     //table name
                            selection,
                            selectionArgs
                    );
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                case LOGIN_ITEM: {

                    long id = ContentUris.parseId(uri);

                    String where = BaseColumns._ID + "=" + id;
                    where += !TextUtils.isEmpty(selection) ? " and (" + selection + ")" : "";

                    count = db.delete(
                            matchingEnum.table,     //table name
                            where,                  //selection
                            selectionArgs
                    );

                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }

                default: {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
            }
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        InfoUriEnum matchingEnum = mInfoMatcher.matchUri(uri);

        int count = -1;

        if (matchingEnum.table != null) {
            // Item URIs are narrowed by _id as in query; selection and selectionArgs further limit
            // which rows change.
            String where = selection;
            if (matchingEnum == InfoUriEnum.LOGIN_ITEM) {
                where = BaseColumns._ID + "=" + ContentUris.parseId(uri);
                where += !TextUtils.isEmpty(selection) ? " and (" + selection + ")" : "";
            }
            // For an item URI the where clause is built as in query and delete, so
            // .../login_info/3 with a null selection changes only the row with _id 3; for the
            // table URI the caller's selection is used unchanged.
            count = db.update(
                    matchingEnum.table,
                    values,
                    where,
                    selectionArgs
            );
            getContext().getContentResolver().notifyChange(uri, null);
        }


        return count;
    }
}
