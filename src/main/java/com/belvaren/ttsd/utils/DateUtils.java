/*
 * Date and time formatting helpers built on SimpleDateFormat, plus splitting of date strings.
 * format and getTime render epoch milliseconds or a Date in a given pattern. getPhoneRecord builds
 * on format to turn a millisecond timestamp into a relative label, while getYMDArray and
 * getYMDStringArray split a date string on a separator. formatDate takes epoch seconds. Each call
 * creates a new formatter in the default locale and time zone.
 */
package com.belvaren.ttsd.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Pattern constants meant for the pattern argument of format and getTime.
     */
    public static final String Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";
    public static final String Y_M_D_H_M_S_ = "yyyy-MM-dd-HH-mm-ss";
    public static final String Y_M_D = "yyyy-MM-dd";
    public static final String M_D = "MM-dd";
    public static final String H_M = "HH:mm";
    public static final String HH = "HH";
    public static final String EEE = "EEE";
    public static final String Y = "yyyy";

    public static String format(long millisecond, String pattern) {
        Date date = new Date(millisecond);

        String returnValue = "";
        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            returnValue = df.format(date);
        }
        return (returnValue);
    }

    public static String getTime(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Takes epoch milliseconds as a decimal string; a non-numeric string makes Long.valueOf throw
     * NumberFormatException.
     */
    public static String getPhoneRecord(String millisecond) {
        Long mills = Long.valueOf(millisecond);
        Long curr = System.currentTimeMillis();
        String s = "";
        // A timestamp in the future gives a negative difference and also takes this branch.
        if (curr - mills < 2 * 60 * 1000)//判断是否是两分钟之内
            s = "刚刚";
        else {
            String millsDate = format(mills, Y_M_D);
            String currentDate = format(curr, Y_M_D);
            if (millsDate.equals(currentDate)) {//判断时间搓是否是当天消息 是当天消息 输出早上上午 不是直接输出时间搓
                // The hour buckets cover 0–23 with no gaps: 0–5, 6–11, 12, 13–17, 18, and 19–23 in
                // the final branch. For example, a timestamp at 14:05 earlier today gets the
                // afternoon label followed by "14:05".
                int hour = Integer.valueOf(format(mills, "HH"));
                if (hour >= 0 && hour < 6) {
                    s = "凌晨" + format(mills, "HH:mm");
                } else if (hour >= 6 && hour < 12) {
                    s = "上午" + format(mills, "HH:mm");
                } else if (hour == 12) {
                    s = "中午" + format(mills, "HH:mm");
                } else if (hour >= 13 && hour < 18) {
                    s = "下午" + format(mills, "HH:mm");
                } else if (hour == 18) {
                    s = "傍晚" + format(mills, "HH:mm");
                } else {
                    s = "晚上" + format(mills, "HH:mm");
                }
            } else {//判断时间搓是否属于今天和昨天 输出昨天来表示  否则输出时间差
                // Reached only when the timestamp falls on a different calendar day. For example,
                // with now at 08:00 and a timestamp at 22:00 the previous day, the gap is 10
                // hours, so the result is the yesterday label plus "22:00".
                if (curr - mills <= 24 * 60 * 60 * 1000) {//昨天 和 - 分钟
                    s = "昨天" +format(mills, HH +":" + "mm");
                } else if (curr - mills <= 7 * 24 * 60 * 60 * 1000) {//星期 和 - 分钟
                    // EEE gives the weekday name in the default locale.
                    s = format(mills, EEE) + format(mills, HH +":" + "mm");
                } else if (curr - mills <= 365L * 24 * 60 * 60 * 1000) {//月份 和 - 日
                    s = format(mills, M_D) + format(mills, HH +":" + "mm");
                } else {//年 月 日
                    s = format(mills, "yyyy年MM月dd日") + format(mills, HH +":" + "mm");
                }
            }
        }
        return s;
    }

    public static int[] getYMDArray(String datetime, String splite) {
        int[] date = {0, 0, 0, 0, 0};
        if (datetime != null && datetime.length() > 0) {
            // split takes a regular expression, so separators such as "." or "|" must be escaped.
            String[] dates = datetime.split(splite);
            int position = 0;
            for (String temp : dates) {
                // Each part must parse as an int, and there may be at most five parts because the
                // array has five slots. Missing trailing fields stay 0; for example, "7-8-9" with
                // "-" gives {7,8,9,0,0}.
                date[position] = Integer.valueOf(temp);
                position++;
            }
        }
        return date;
    }

    public static String[] getYMDStringArray(String datetime, String splite) {
        // Null or empty input returns null here, whereas getYMDArray returns all zeros.
        if (datetime != null && datetime.length() > 0) {
            String[] dates = datetime.split(splite);
            return dates;
        }
        return null;
    }

    public static String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
        // The input is epoch seconds, hence the multiplication by 1000; for example, "60" becomes
        // 60,000 ms. The pattern has two spaces between the date and the time.
        String create_time = sdf.format(Long.parseLong(date) * 1000);
        return create_time;
    }
}
