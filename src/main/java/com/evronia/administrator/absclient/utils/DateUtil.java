package com.evronia.administrator.absclient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。时间文本统一为 "yyyy-MM-dd HH:mm:ss",日期文本为 "yyyy-MM-dd"。
 */
public class DateUtil {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 当前时间,例如 "2024-05-01 09:30:00"
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 今天,例如 "2024-05-01"
     */
    public static String getTodate() {
        return getNextDays(0);
    }

    public static String getYesterday() {
        return getNextDays(-1);
    }

    /**
     * The date the given number of days from today.
     */
    public static String getNextDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Milliseconds since 1970 as time text.
     */
    public static String getTimeString(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(millis));
    }

    /**
     * A time the server gives in seconds since 1970 as time text; text that is not a number is
     * returned as it is.
     */
    public static String getStrTime(String seconds) {
        try {
            return getTimeString(Long.parseLong(seconds.trim()) * 1000L);
        } catch (Exception e) {
            return seconds;
        }
    }

    /**
     * Days from the first time to the second, whole days only; 0 when either cannot be read.
     */
    public static int getLeftDays(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
            long diff = format.parse(end).getTime() - format.parse(start).getTime();
            return (int) (diff / (24L * 60 * 60 * 1000));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Time left from start to end as {hours, minutes, seconds, days}, hours within the day; all 0
     * when end is not after start or a time cannot be read.
     */
    public static int[] getLeftTimes(String start, String end) {
        int[] times = new int[4];
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
            long diff = (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
            if (diff > 0) {
                times[3] = (int) (diff / (24 * 3600));
                times[0] = (int) (diff % (24 * 3600) / 3600);
                times[1] = (int) (diff % 3600 / 60);
                times[2] = (int) (diff % 60);
            }
        } catch (Exception e) {
        }
        return times;
    }

    /**
     * 1 when the first time is before the second, -1 when after, 0 when equal or unreadable.
     */
    public static int compareDate(String first, String second) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
            long a = format.parse(first).getTime();
            long b = format.parse(second).getTime();
            if (a < b) {
                return 1;
            } else if (a > b) {
                return -1;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static Date strToDate(String date) throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date);
    }

    /**
     * 星座, from a "yyyy-MM-dd" birthday; "" when it cannot be read.
     */
    public static String getConstellation(String birthday) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(strToDate(birthday));
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The sign starting in each month and its first day; earlier days belong to the sign
            // before it.
            String[] signs = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
            int[] firstDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
            if (day < firstDays[month]) {
                month = (month + 11) % 12;
            }
            return signs[month];
        } catch (Exception e) {
            return "";
        }
    }
}
