package com.rentara.ikcareapplication.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtil {
    /** Chat message time (Chat.msgTime): date, time and milliseconds. */
    private static final String FORMAT_MS = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String FORMAT_S = "yyyy-MM-dd HH:mm:ss";
    /** Birthday as kept in the user profile. */
    private static final String FORMAT_DAY = "yyyy-MM-dd";

    /**
     * Seconds as "HH:mm:ss" (two digits each; callers cut "mm:ss" with substring(3)).
     */
    public static String getFormatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A time in ms as "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String timeWithMS(long time) {
        return new SimpleDateFormat(FORMAT_MS, Locale.US).format(new Date(time));
    }

    /**
     * Reads a time written by timeWithMS, or the same without milliseconds; null if neither fits.
     */
    public static Date parseDatetime(String time) {
        if (time == null) {
            return null;
        }
        for (String format : new String[]{FORMAT_MS, FORMAT_S}) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(time.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    /**
     * The birthday ("yyyy-MM-dd") of someone who is age years old today.
     */
    public static String birthdayByAge(int age) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -age);
        return new SimpleDateFormat(FORMAT_DAY, Locale.US).format(calendar.getTime());
    }

    /**
     * The age in whole years today of someone born on birthday ("yyyy-MM-dd"); "" if it can't
     * be read.
     */
    public static String getAgeByBirthday(String birthday) {
        Date date;
        try {
            date = new SimpleDateFormat(FORMAT_DAY, Locale.US).parse(birthday.trim());
        } catch (ParseException e) {
            return "";
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return String.valueOf(age);
    }
}
