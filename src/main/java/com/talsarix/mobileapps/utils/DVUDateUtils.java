package com.talsarix.mobileapps.utils;

import android.support.annotation.NonNull;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * DVU Date Utilities
 */

public class DVUDateUtils {
    //Date Formats
    public static final String FORMAT_DATE = "MM-dd-yyyy";
    /**
     * hh is the 12-hour clock, 01 to 12, with an AM/PM marker; Locale.US keeps the markers as "AM"
     * and "PM".
     */
    public static final String FORMAT_TIME = "hh:mm a";
    /**
     * The combined pattern is "MM-dd-yyyy hh:mm a", a date and a time separated by a single space.
     */
    public static final String FORMAT_DATE_TIME = FORMAT_DATE + " " + FORMAT_TIME;

    /**
     * Convert a date string in MM-dd-yyyy format to a Calendar
     * @param dateString the date string (MM-dd-yyyy format)
     * @return A Calendar initialized to the date used
     */
    public static Calendar calendarFromDateString(@NonNull String dateString) throws ParseException {
        //Create Formatter
        DateFormat sdf = new SimpleDateFormat(FORMAT_DATE, Locale.US);

        //Create Calendar
        Calendar cal = GregorianCalendar.getInstance();
        // The parser is lenient by default, so an out-of-range month rolls into the next year
        // instead of failing. Text that does not match the pattern throws ParseException. The
        // result is in the default time zone.
        cal.setTime(sdf.parse(dateString));

        return cal;
    }

    /**
     * Convert a time string in hh:mm AM/PM format to a Calendar
     * @param timeString the time string (hh:mm a format)
     * @return A Calendar initialized to the time used
     */
    public static Calendar calendarFromTimeString(@NonNull String timeString) throws ParseException {
        //Create Formatter
        DateFormat sdf = new SimpleDateFormat(FORMAT_TIME, Locale.US);

        //Create Calendar
        Calendar cal = GregorianCalendar.getInstance();
        // Only the time is parsed, so the calendar's date part is the epoch day, not today.
        cal.setTime(sdf.parse(timeString));

        return cal;
    }

    /**
     * Convert a Date string in MM-dd-yyyy hh:mm AM/PM format to a Calendar
     * @param dateTimeString the date string
     * @return A Calendar initialized to the time used
     */
    public static Calendar calendarFromDateTimeString(@NonNull String dateTimeString) throws ParseException {
        //Create Formatter
        DateFormat sdf = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.US);

        //Create Calendar
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(sdf.parse(dateTimeString));

        return cal;
    }

    /**
     * Convert year/month/day to a date string
     * @return A String representing the date
     */
    public static String dateStringFromYearMonthDay(int year, int month, int day) {
        //Create Formatter
        DateFormat sdf = new SimpleDateFormat(FORMAT_DATE, Locale.US);

        //Set Calendar
        Calendar cal = new GregorianCalendar();
        // clear() zeroes the time fields, so the output depends only on the arguments. month is
        // zero-based: 0 formats as "01".
        cal.clear();
        cal.set(year, month, day);
        // This makes the formatter use the same calendar and time zone that built the time, so the
        // fields are not shifted.
        sdf.setCalendar(cal);

        return sdf.format(cal.getTime());
    }

    /**
     * Convert hour/minute to a time string
     * @return A String representing the time
     */
    public static String timeStringFromHourMinute(int hourOfDay, int minute) {
        //Create Formatter
        DateFormat sdf = new SimpleDateFormat(FORMAT_TIME, Locale.US);

        //Set Calendar
        Calendar cal = new GregorianCalendar();
        cal.clear();
        // The hour is 0 to 23. For example, 13 and 5 give "01:05 PM", and 0 and 0 give "12:00 AM".
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        sdf.setCalendar(cal);

        return sdf.format(cal.getTime());
    }

    /**
     * Convert a Date to a date/time string
     * @return A String representing the Date
     */
    public static String dateToDateTimeString(@NonNull Date date) {
        //Create Formatter
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.US);
        // A new formatter is built on every call because SimpleDateFormat keeps mutable state and
        // cannot be shared between threads.
        return sdf.format(date);
    }
}
