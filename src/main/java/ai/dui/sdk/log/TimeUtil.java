/*
 * Formats and compares the day stamps used in log file names. Each call builds its own
 * SimpleDateFormat, so no format object is shared between threads.
 */
package ai.dui.sdk.log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The day stamps in log file names: yyyyMMdd.
 */
public class TimeUtil {
    private static final String PATTERN = "yyyyMMdd";

    public static String getDateString(long time) {
        // format takes the long as milliseconds since the epoch and renders it in the default time
        // zone.
        return new SimpleDateFormat(PATTERN, Locale.US).format(time);
    }

    /**
     * Whole days from the first stamp to the second; 0 when either can't be read.
     */
    public static int getDayDiffer(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
            long millis = format.parse(to).getTime() - format.parse(from).getTime();
            // The difference is rounded to whole hours, then truncated to whole days. Stamps two
            // days apart give 172,800,000 ms, which is 48 hours and so 2. A "from" later than "to"
            // gives a negative count.
            return (int) TimeUnit.MILLISECONDS.toDays(Math.round(millis / 3600000.0) * 3600000L);
        } catch (ParseException e) {
            return 0;
        }
    }
}
