/*
 * Collects static helpers for dates, SHA-1 hashing, dp conversion and URL-plus-Base64 decoding.
 * Each date helper builds a new SimpleDateFormat per call. changeDateFormat and the two-argument
 * getDateTime return null when parsing fails, getDateEN falls back to the current time, and
 * getDateTimeStamp lets ParseException reach the caller.
 */
package com.dalnoria.stuff.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class CommonUtils {
    /**
     * These fields are public and not final, so any caller can reassign them; getDateTimeStamp
     * reads DEFAULT_DATETIME_FORMAT on each call.
     */
    public static String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String DEFAULT_DATE_SERVER_FORMAT = "yyyy-MM-dd";
    public static String DEFAULT_DATE_FORMAT = "yyyy/MM/dd";

    /**
     * 获得不带横线的UUID
     *
     * @return uuid
     */
    public static String getSimpleUUID() {
        // A random UUID's 36-character text has four hyphens; removing them leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    @SuppressLint("SimpleDateFormat")
    public static String changeDateFormat(String dateStr, String from, String to) {
        String str = null;
        try {
            SimpleDateFormat format0 = new SimpleDateFormat(from);
            SimpleDateFormat sdf = new SimpleDateFormat(to);
            str = sdf.format(format0.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateTime(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateTimeStamp(String dateStr) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATETIME_FORMAT);
        Date date = sdf.parse(dateStr);
        long referenceTime = date.getTime();
        return String.valueOf(referenceTime);
    }

    /**
     * @param str      str
     * @param dateType yyyy/MM/dd/HH/mm/ss
     * @return str
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateTime(String str, String dateType) {
        String ret = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat(dateType);

        try {
            ret = format.format((str == null) ? new Date(System.currentTimeMillis())
                    : sdf.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string; falls back to the current time if it can't be parsed.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateEN(String timestamp) {
        String result = "";

        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Parsing and formatting with the same pattern normalises the text, e.g. a one-digit
            // month gains its leading zero. Any exception, including one from a null timestamp,
            // yields the current time instead.
            result = sdr.format(sdr.parse(timestamp));
        } catch (Exception e) {
            result = sdr.format(new Date());
        }

        return result;
    }

    /**
     * True when now plus minutes is later than time in epoch ms, e.g. with minutes 5 it is true
     * unless time is more than five minutes ahead.
     */
    public static boolean compareWithMinutes(long time, int minutes) {
        Calendar nowTime = Calendar.getInstance();
        nowTime.add(Calendar.MINUTE, minutes);
        if (nowTime.getTimeInMillis() > time) {
            return true;
        }
        return false;
    }

    /**
     * SHA-1摘要（十六进制）
     */
    public static String SHA1(String inStr) {
        MessageDigest md = null;
        String outStr = "";

        try {
            md = MessageDigest.getInstance("SHA-1");
            // 选择SHA-1，也可以选择MD5
            md.update(inStr.getBytes());
            // 返回的是byet[]，要转化为String存储比较方便
            byte[] digest = md.digest();
            StringBuffer hexstr = new StringBuffer();
            String shaHex = "";
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps a negative byte into 0 to 255, and a single digit gets a
                // leading 0, so each of the 20 digest bytes gives two hex characters, 40 in all.
                shaHex = Integer.toHexString(digest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexstr.append(0);
                }
                hexstr.append(shaHex);
            }
            outStr = hexstr.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return outStr;
    }

    public static int dp2px(float dpValue, Context mContext) {
        // densityDpi / 160 is the scale, e.g. 480 dpi gives 3.0 and 10 dp becomes 30 px; adding
        // 0.5 before the cast rounds positive values to nearest.
        final float scale = mContext.getResources().getDisplayMetrics().densityDpi / 160F;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 判断当前时间加上天数后是否晚于给定时间
     *
     * @param datetime 时间戳
     * @param days     天数
     * @return boolean
     */
    public static boolean compareDateNowAndAddDays(long datetime, int days) {
        // True when now plus days is later than datetime; adding to DAY_OF_MONTH carries over into
        // the next month near a month's end.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, days);
        Calendar d = Calendar.getInstance();
        Date date = new Date(datetime);
        d.setTime(date);
        return now.getTimeInMillis() > d.getTimeInMillis();
    }


    /**
     * URL解码后再Base64解码
     */
    public static String invoiceDetailDecode(String str) {
        String decodeStr = "";
        try {
            // URL-decodes as UTF-8 first, then Base64-decodes, and builds the String in the
            // default charset. An unsupported encoding leaves the empty string, while invalid
            // Base64 throws IllegalArgumentException to the caller.
            byte[] output = Base64.decode(URLDecoder.decode(str, "utf-8").getBytes(), Base64.DEFAULT);
            decodeStr = new String(output);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeStr;
    }
}
