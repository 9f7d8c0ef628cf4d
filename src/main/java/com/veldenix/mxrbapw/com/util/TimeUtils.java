/*
 * Formats a duration in milliseconds as minutes and seconds.
 */
package com.veldenix.mxrbapw.com.util;

import java.util.Locale;

public class TimeUtils {

    /** A duration in milliseconds as "mm:ss". */
    public static String formatDuration(int ms) {
        // Example: 125000 ms gives "02:05"; minutes are not capped, so 6000000 ms gives "100:00".
        return String.format(Locale.ROOT, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
