package com.talneren.dingdang.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app passes them: the server's "yyyy-MM-dd" (birthdays) and "yyyy-MM-dd HH:mm:ss"
 * (times), and the birthday pickers' "yyyy年M月d日". A date that can't be read gives "" (or 0).
 */
public class Dateutils {
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String CN_DAY = "yyyy年MM月dd日";

    private static Date parse(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** "2023年5月6日" to "2023-05-06", the form saved in a profile. */
    public static String changeFormat(String date) {
        return format(parse(date, CN_DAY), DAY);
    }

    /** "2023-05-06" to "5月6日", a report's day. */
    public static String changeFormat2(String date) {
        return format(parse(date, DAY), "M月d日");
    }

    /** A server time "2023-05-06 10:20:30" to "2023年05月06日". */
    public static String changeFormat3(String time) {
        return format(parse(time, DAY), CN_DAY);
    }

    /** A birthday "2023-05-06" to "2023年05月06日". */
    public static String changeFormat4(String date) {
        return format(parse(date, DAY), CN_DAY);
    }

    /** Whole months from a "yyyy-MM-dd" birthday to today; negative for a date to come. */
    public static int getDxMonth(String birthday) {
        return monthsSince(parse(birthday, DAY));
    }

    /** As getDxMonth, for a picker's "yyyy年M月d日". */
    public static int getDxMonth2(String birthday) {
        return monthsSince(parse(birthday, CN_DAY));
    }

    private static int monthsSince(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (months > 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            months--;
        } else if (months < 0 && now.get(Calendar.DAY_OF_MONTH) > birth.get(Calendar.DAY_OF_MONTH)) {
            months++;
        }
        if (months == 0 && now.before(birth)) {
            months = -1;
        }
        return months;
    }

    /** The number of days in a month; month is 1 to 12. */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss", the chat records' created_at. */
    public static String getNowDate() {
        return format(new Date(), TIME);
    }

    /** Today as "yyyy-MM-dd", the folder of an uploaded picture. */
    public static String getNowDate2() {
        return format(new Date(), DAY);
    }

    /** Today as "yyyy年MM月dd日", the date of a report made now. */
    public static String getNowStringDate() {
        return format(new Date(), CN_DAY);
    }

    /** The day a membership ends, "yyyy-MM-dd", from its expiry time. */
    public static String getExprieDay(String levelExpire) {
        return format(parse(levelExpire, DAY), DAY);
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time is still to come. */
    public static boolean isBigNow(String time) {
        Date date = parse(time, TIME);
        return date != null && date.getTime() > System.currentTimeMillis();
    }
}
