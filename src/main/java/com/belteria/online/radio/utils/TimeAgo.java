/*
 * Turns a gap in milliseconds into a Russian "ago" phrase, using the largest whole unit that fits,
 * from years down to seconds. getDate measures the gap between a parsed timestamp and the fixed
 * Constants.SERVER_DATE, not the device clock, and hands it to toDuration.
 */
package com.belteria.online.radio.utils;

import com.belteria.online.radio.Constants;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeAgo {
    /**
     * Units run from largest to smallest, with a month counted as 30 days and a year as 365. This
     * order must match the word list in toDuration, which is indexed by the same i.
     */
    public static final List<Long> times = Arrays.asList(
            TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1),
            TimeUnit.SECONDS.toMillis(1) );

    public static String toDuration(long duration) {
        StringBuffer res = new StringBuffer();
        for(int i=0;i< times.size(); i++) {
            Long current = times.get(i);
            long temp = duration / current;
            // The first unit with a non-zero quotient wins. For example, 90,000 ms gives 0 for the
            // year, month, day and hour units and 1 for minutes, so the minute form is chosen and
            // the loop stops.
            if(temp >0) {
                res.append(Arrays.asList(
                        JsonUtils.choosePluralMerge(temp, "год", "года", "лет"),
                        JsonUtils.choosePluralMerge(temp, "мес.", "мес.", "мес."),
                        JsonUtils.choosePluralMerge(temp, "день", "дня", "дней"),
                        JsonUtils.choosePluralMerge(temp, "час", "часа", "часов"),
                        JsonUtils.choosePluralMerge(temp, "мин.", "мин.", "мин."),
                        JsonUtils.choosePluralMerge(temp, "сек.", "сек.", "сек.")
                ).get(i)).append(" назад");
                break;
            }
        }
        // Gaps under one second leave the buffer empty and get the fallback text. So do negative
        // gaps, from dates later than SERVER_DATE.
        if("".equals(res.toString()))
            return "только что";
        else
            return res.toString();
    }

    public static String getDate(String dateString) {
        // Both strings must match this pattern; a mismatch makes parseDateTime throw.
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTime date = dtf.parseDateTime(dateString);
        DateTime serverDate = dtf.parseDateTime(Constants.SERVER_DATE);
        return toDuration(TimeUnit.MILLISECONDS.toMillis(serverDate.getMillis() - date.getMillis()));
    }
}
