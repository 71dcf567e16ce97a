/*
 * Formats epoch milliseconds as date or time text, either at a fixed UTC offset or in a named time
 * zone, using Joda-Time patterns. The date methods take the pattern saved in AppPreferences and,
 * when it is empty or the SYSTEM_DATE_FORMAT marker, fall back to the device's date format setting
 * or its medium date format. Every method catches any exception, logs it through Logger and
 * returns an empty string, so callers never see a failure but must cope with "".
 */
package com.gartevia.weatherforecast3.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.utils.Logger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeUtils {

    /**
     * Example: timeMillis 0, offsetMillisByTime 3600000 and pattern "HH:mm" give "01:00". An
     * invalid pattern or an offset outside Joda's allowed range throws inside the try and yields
     * "".
     */
    public static String formatWithOffset(long timeMillis, int offsetMillisByTime, String dateFormatPattern) {
        String result = "";
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(dateFormatPattern);
            DateTimeZone timeZone = DateTimeZone.forOffsetMillis(offsetMillisByTime);
            DateTime dateTime = new DateTime(timeMillis, timeZone);

            result = formatter.print(dateTime);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static String formatDate(Context context, long time, int offsetMillis) {
        String result = "";
        try {
            DateTimeZone timeZone = DateTimeZone.forOffsetMillis(offsetMillis);
            DateTime dateTime = new DateTime(time, timeZone);

            // Reading through getInstance needs setContext to have been called already; otherwise
            // the exception is caught and the method returns "".
            String pattern = AppPreferences.getInstance().getDateFormat("");
            if (pattern.isEmpty() || pattern.equalsIgnoreCase("SYSTEM_DATE_FORMAT")) {
                String STRING_DATE_FORMAT = Settings.System.getString(context.getContentResolver(),
                        Settings.System.DATE_FORMAT);
                SimpleDateFormat df;
                if (TextUtils.isEmpty(STRING_DATE_FORMAT)) {
                    // The cast assumes the platform returns a SimpleDateFormat, needed for
                    // toPattern; any other type throws and is caught, so the result is "".
                    df = (SimpleDateFormat) DateFormat.getMediumDateFormat(
                            context.getApplicationContext());
                } else {
                    df = new SimpleDateFormat(STRING_DATE_FORMAT, ContextUtils.getLocale(context.getResources()));
                }
                // The java.text pattern string is handed to Joda unchanged, so its letters are
                // read with Joda's meaning.
                pattern = df.toPattern();
            }

            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern)
                    .withLocale(ContextUtils.getLocale(context.getResources()));
            result = formatter.print(dateTime);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    /**
     * Same as formatWithOffset, using the current time.
     */
    public static String formatNow(int offsetMillis, String dateFormatPattern) {
        String result = "";
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(dateFormatPattern);
            DateTimeZone timeZone = DateTimeZone.forOffsetMillis(offsetMillis);

            DateTime now = new DateTime(System.currentTimeMillis(), timeZone);

            result = formatter.print(now);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static String formatDateInZone(Context context, long time, String zoneID) {
        String result = "";
        try {
            // TimeZone.getTimeZone falls back to GMT for an unknown ID, so a bad zoneID gives GMT
            // text rather than "".
            DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(zoneID));
            DateTime toDate = new DateTime(time, dateTimeZone);

            String pattern = AppPreferences.getInstance().getDateFormat("");
            if (pattern.isEmpty() || pattern.equalsIgnoreCase("SYSTEM_DATE_FORMAT")) {
                String STRING_DATE_FORMAT = Settings.System.getString(context.getContentResolver(),
                        Settings.System.DATE_FORMAT);
                java.text.DateFormat df;
                if (TextUtils.isEmpty(STRING_DATE_FORMAT)) {
                    df = DateFormat.getMediumDateFormat(
                            context.getApplicationContext());
                } else {
                    // No locale is given here, so the default locale applies, whereas formatDate
                    // takes its locale from ContextUtils.
                    df = new SimpleDateFormat(STRING_DATE_FORMAT);
                }
                // The system branch formats with java.text directly, so the zone must be set on
                // the formatter, which never sees the DateTime's zone; the custom-pattern branch
                // uses Joda instead.
                df.setTimeZone(TimeZone.getTimeZone(zoneID));
                result = df.format(toDate.getMillis()).trim();
            } else {
                DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
                result = formatter.print(toDate);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    /**
     * Prefixes the abbreviated weekday unless the full date already begins with it: with weekday
     * "Tue", a date string starting with "Tue" is kept as is, otherwise "Tue, " goes in front.
     */
    public static String formatTodayHeader(Context context, int offsetMillis) {
        StringBuilder stringBuilder = new StringBuilder();

        String dayOfTheWeek = DateTimeUtils.formatWithOffset(System.currentTimeMillis(), offsetMillis, "EEE");
        String longString = formatDate(context, System.currentTimeMillis(), offsetMillis);
        // If formatWithOffset failed and returned "", startsWith is true for any string, so no
        // prefix is added.
        if (!longString.startsWith(dayOfTheWeek)) {
            stringBuilder.append(dayOfTheWeek).append(", ");
        }
        stringBuilder.append(longString);
        return stringBuilder.toString().trim();
    }
}
