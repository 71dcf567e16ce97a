package com.gartevia.weatherforecast3.ads;

/**
 * Date patterns offered in the date-format picker, after the system format.
 */
public class DateFormatPatterns {
    /**
     * These use SimpleDateFormat letters; EEE and MMM give day and month names in the current
     * locale.
     */
    public static String[] patterns = {"dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd", "dd-MM-yyyy", "yyyy-MM-dd", "dd.MM.yyyy", "EEE, MMM dd yyyy"};
}
