package com.belvaren.ttsd.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belvaren.ttsd.bean.PhoneInfo;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone numbers of the device's contacts.
 */
public class GetPhoneNumberFromMobile {

    /**
     * One PhoneInfo per phone number (a contact with two numbers gives two), with its display
     * name and section header. Empty without the contacts permission.
     */
    public List<PhoneInfo> getPhoneNumberFromMobile(Context context) {
        List<PhoneInfo> list = new ArrayList<PhoneInfo>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            PhoneInfo info = new PhoneInfo();
            info.setName(name == null ? "" : name);
            // Numbers come as typed, e.g. "138 0013-8000": keep the digits and a leading "+".
            info.setNumber(number.replaceAll("[\\s-]", ""));
            info.setHeader(getHeader(info.getName()));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * The section letter, as the contact list sets it: "" for an empty name, "#" for a leading
     * digit or anything that is not a letter a to z, else the upper-case first pinyin letter.
     */
    private String getHeader(String name) {
        String headerName = name.trim();
        if (headerName.length() == 0) {
            return "";
        }
        char first = headerName.charAt(0);
        if (Character.isDigit(first)) {
            return "#";
        }
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        String letter = pinyin != null && pinyin.length > 0
                ? pinyin[0].substring(0, 1) : String.valueOf(first);
        char header = letter.toLowerCase().charAt(0);
        if (header < 'a' || header > 'z') {
            return "#";
        }
        return letter.toUpperCase();
    }
}
