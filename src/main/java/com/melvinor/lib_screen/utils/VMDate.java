/*
 * Static converters between UPnP time strings and milliseconds.
 */
package com.melvinor.lib_screen.utils;

/**
 * UPnP time strings ("H:MM:SS", "MM:SS", seconds may carry a fraction) to and from milliseconds,
 * the unit of the cast dialog's progress bar.
 */
public class VMDate {

    /**
     * Each part shifts the total by 60: "1:02:03.5" gives 1, then 62, then 3723.5 seconds, so
     * 3723500 ms.
     */
    public static long fromTimeString(String time) {
        double seconds = 0;
        for (String part : time.trim().split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return (long) (seconds * 1000);
    }

    /**
     * Milliseconds are dropped: 3723500 becomes "01:02:03".
     */
    public static String toTimeString(long time) {
        long seconds = time / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
