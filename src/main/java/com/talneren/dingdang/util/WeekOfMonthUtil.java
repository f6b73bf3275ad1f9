/*
 * Date helpers based on the current time in the default Calendar. One finds which Monday-start
 * week of the current month today is in. The other formats the time left until Sunday 18:00 as
 * days and hours.
 */
package com.talneren.dingdang.util;

import java.util.Calendar;

public class WeekOfMonthUtil {
    public static int getWeekOfMonth() {
        // 获取当前日期
        Calendar calendar = Calendar.getInstance();
        int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        // 计算当前日期是本年的第几周
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7.
        int firstDayOfWeek_ = 0;
        if(firstDayOfWeek ==Calendar.SUNDAY){
            firstDayOfWeek_ = 7;
        }else {
            firstDayOfWeek_ = firstDayOfWeek-1;
        }
        // This is the ceiling of (day + offset) / 7, with week 1 holding Jan 1. For example, if
        // Jan 1 is a Wednesday (offset 2), Monday Jan 6 gives 8/7 = 1, plus 1, which is week 2.
        int currentWeekOfYear = (currentDayOfYear + (firstDayOfWeek_-1)) / 7 + ((currentDayOfYear + (firstDayOfWeek_-1)) % 7 == 0 ? 0 : 1);


        // 使用Calendar类获取当前月份与年份
        calendar.set(Calendar.DAY_OF_YEAR, currentDayOfYear);

        // The date is first restored to today so that day 1 lands in the current month, not
        // January.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int dayOfWeekOfFirstDay = calendar.get(Calendar.DAY_OF_WEEK);

        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // 本月第一天是本年的第几周（按年初第一天的星期偏移计算）
        int dayOfYearOfFirstDay = calendar.get(Calendar.DAY_OF_YEAR);
        // This uses the same week-of-year rule for the month's first day, written as a floor: with
        // offset 2, day 6 gives (5 + 2) / 7 + 1 = 2.
        int week = ((dayOfYearOfFirstDay - 1) + (firstDayOfWeek_-1)) / 7 + 1;

        // For example, today in week 10 and the month starting in week 8 gives week 3 of the
        // month.
        int res = currentWeekOfYear - week+1;

        return res;
    }


    public static String getTimeToNextSunday() {
        // 获取当前时间
        Calendar currentTime = Calendar.getInstance();

        // 获取当前时间的副本
        Calendar nextSunday = (Calendar) currentTime.clone();

        // 设置为本周的周日
        nextSunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        // 设置时间为18:00
        nextSunday.set(Calendar.HOUR_OF_DAY, 18);
        nextSunday.set(Calendar.MINUTE, 0);
        nextSunday.set(Calendar.SECOND, 0);
        nextSunday.set(Calendar.MILLISECOND, 0);

        // 如果当前时间已经过了本周的周日18:00，则设置为下一周的周日18:00
        if (currentTime.after(nextSunday)) {
            // Which Sunday the earlier set picks depends on the locale's first day of week, so a
            // Sunday already past is pushed a week ahead.
            nextSunday.add(Calendar.WEEK_OF_YEAR, 1);
        }

        // 获取两个时间的毫秒数差值
        long millisLeft = nextSunday.getTimeInMillis() - currentTime.getTimeInMillis();

        // 将毫秒数转为天数和小时数
        long daysLeft = millisLeft / (1000 * 60 * 60 * 24);
        // Integer division drops the remainder. For example, 50h30m gives 2天2小时, and less than an
        // hour gives 0小时.
        long hoursLeft = (millisLeft / (1000 * 60 * 60)) % 24;

        // 构建结果字符串
        String result;
        if (daysLeft > 0) {
            result = daysLeft + "天" + hoursLeft + "小时";
        } else {
            result = hoursLeft + "小时";
        }

        return result;
    }



}
