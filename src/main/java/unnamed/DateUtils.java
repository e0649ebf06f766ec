package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * @param seconds time interval in secondes
     * @return time interval in milliseconds
     */
    public static long secondsToMillis(int seconds) {
        // Multiplies in int before widening to long, so the result is correct only up to 2,147,483
        // seconds. daysToMillis(24) gives 2,073,600,000, while daysToMillis(25) exceeds
        // Integer.MAX_VALUE and wraps.
        return 1000 * seconds;
    }


    /**
     * @param minutes time interval in minutes
     * @return time interval in milliseconds
     */
    public static long minutesToMillis(int minutes) {
        return secondsToMillis(minutes * 60);
    }

    /**
     * @param hours time interval in hours
     * @return time interval in milliseconds
     */
    public static long hoursToMillis(int hours) {
        return minutesToMillis(60 * hours);
    }


    /**
     * @param days time interval in days
     * @return time interval in milliseconds
     */
    public static long daysToMillis(int days) {
        return hoursToMillis(24 * days);
    }


    public static String formatDateTime(long v) {
        // Zero is treated as no date and yields an empty string.
        if (v == 0) {
            return "";
        }
        // hh is the 12-hour clock with no AM/PM marker; uses the default locale and time zone.
        return new SimpleDateFormat("MM/dd/yyyy, hh:mm").format(v);
    }


    public static boolean isDifferentYear(long millis) {

        Calendar calendarMessageDate = Calendar.getInstance();
        calendarMessageDate.setTimeInMillis(millis);

        Calendar calendarToday = Calendar.getInstance();

        // Compares calendar years in the default time zone, so Dec 31 and Jan 1 count as
        // different.
        return calendarMessageDate.get(Calendar.YEAR) != calendarToday.get(Calendar.YEAR);
    }


    /**
     * @return Today at 00:00:00
     */
    public static long getStartOfToday() {

        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        return getStartOfDay(today);
    }


    /**
     * @return Yesterday at 00:00:00
     */
    public static long getStartOfYesterday() {
        long startOfToday = getStartOfToday();
        long startOfYesterday = startOfToday - DateUtils.daysToMillis(1);

        return startOfYesterday;
    }

    /**
     * @return Tomorrow at 00:00:00
     */
    public static long getStartOfTomorrow() {
        long startOfToday = getStartOfToday();
        long startOfYesterday = startOfToday + DateUtils.daysToMillis(1);

        return startOfYesterday;
    }

    /**
     * Retrieves the start of a given day.
     *
     * @param day the day we want to retrieve the starting date
     * @return start of day
     */
    public static long getStartOfDay(Date day) {
        // Midnight in the default time zone of the given day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }
}
