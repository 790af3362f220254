/*
 * Converts the app's date texts into what the screens display. Visit times are read from
 * Date.toString()-style text through span and parse, and durations are printed by formatElapsed,
 * which ElapsedTimer also uses. Bad input never throws out of this class: parse yields null, span
 * yields -1, and the public methods turn either into an empty string.
 */
package com.nortedor.akash.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them. The times of a visit are the texts the app sent, as Date's
 * toString() writes them; one that is missing or unreadable gives an empty value.
 */
public class DateFormatter {

    /**
     * Matches Date.toString() output. Parsing uses Locale.US so English day and month names are
     * read the same on any device.
     */
    private static final String DATE_TEXT = "EEE MMM dd HH:mm:ss zzz yyyy";

    public static String currentDayMonth() {
        return new SimpleDateFormat("dd MMMM", Locale.getDefault()).format(new Date());
    }

    /** Hours, minutes and seconds, as 01:02:03. */
    public static String formatElapsed(long millis) {
        long seconds = millis / 1000;
        // Example: 3723000 ms is 3723 s, which is 1 h, 2 min and 3 s, printed 01:02:03. Hours are
        // not capped at 24, and 100 hours prints as 100.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The HTTP Date header's text as a Date, or null when it can't be read. */
    public Date parseHttpDate(String text) {
        return parse(text, "EEE, dd MMM yyyy HH:mm:ss zzz");
    }

    public String formatDuration(String start, String end) {
        long span = span(start, end);
        return span < 0 ? "" : formatElapsed(span);
    }

    public String formatTime12h(String time) {
        Date date = parse(time, DATE_TEXT);
        return date == null ? "" : new SimpleDateFormat("hh:mm a", Locale.US).format(date);
    }

    /** The travel time and the time at the customer's, added up. */
    public String formatTotalDuration(String startTravel, String endTravel, String officeIn, String officeOut) {
        long travel = span(startTravel, endTravel);
        long office = span(officeIn, officeOut);
        // If either span is unreadable, the whole total becomes empty.
        return travel < 0 || office < 0 ? "" : formatElapsed(travel + office);
    }

    /** Milliseconds from start to end, or -1 when either can't be read. */
    private long span(String start, String end) {
        Date from = parse(start, DATE_TEXT);
        Date to = parse(end, DATE_TEXT);
        // An end earlier than the start also gives a negative result, and callers treat any
        // negative value as empty.
        return from == null || to == null ? -1 : to.getTime() - from.getTime();
    }

    private Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat on each call, so no formatter is shared between threads.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
