/*
 * Formats epoch milliseconds as year.month.day and 24-hour time in the JVM's default time zone.
 */
package storage.analyzer.everjustapps.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {


    public static String getTime(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String dateFormat = format.format(new Date(time));

        return dateFormat;
    }
}
