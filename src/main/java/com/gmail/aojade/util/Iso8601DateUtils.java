/*
 * Parses ISO 8601 style timestamps into a Date by first rewriting the text into a form
 * SimpleDateFormat can read, then trying four patterns from most to least specific. The fraction
 * is made three digits, a trailing Z becomes +0000, a colon inside an offset is removed, and an
 * hours-only offset gets "00" appended. Null input, or text that no pattern accepts, gives null.
 */
package com.gmail.aojade.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Iso8601DateUtils {


    public static Date parse(final String str) {

        if (str == null) {
            return null;
        }

        // たとえば、次のような表記をそれぞれ扱いたい。
        //
        // 2008-02-01T12:11:03.804+09:00
        // 2008-02-01T12:11:03.804+0900
        // 2008-02-01T12:11:03.804+09
        // 2008-02-01T12:11:03+0900
        // 2008-02-01T12:11:03
        // 2008-07-29T22:51:55Z #GMT

        String dateStr = str.trim();

        // SSS reads the fraction as a count of milliseconds, so it is cut or padded to three
        // digits first, e.g. ".8" becomes ".800".
        final Matcher fractionMatcher = Pattern.compile("\\.([0-9]+)").matcher(dateStr);
        if (fractionMatcher.find())
        {
            dateStr = dateStr.substring(0, fractionMatcher.start(1))
                    + (fractionMatcher.group(1) + "00").substring(0, 3)
                    + dateStr.substring(fractionMatcher.end(1));
        }

        // The Z pattern letter reads offsets such as +0900, so a trailing Z for UTC is rewritten
        // as an explicit zero offset.
        if (dateStr.endsWith("Z"))
        {
            dateStr = dateStr.substring(0, dateStr.length() - 1) + "+0000";
        }
        else
        {
            final Pattern timezonePattern = Pattern.compile("(\\+|-)[0-9][0-9](:)[0-9][0-9]");
            final Matcher m = timezonePattern.matcher(dateStr);
            // An offset such as "+09:00" becomes "+0900" by deleting the colon caught in group 2.
            if (m.find())
            {
                final int index = m.start(2);
                dateStr = dateStr.substring(0, index) + dateStr.substring(index + 1);
            }
            else
            {
                // An hours-only offset right after the seconds or fraction, such as "03.804+09",
                // becomes "+0900" by appending "00".
                final Pattern timezonePattern2 = Pattern.compile(":[0-9][0-9](\\.[0-9]{1,3})?(\\+|-)[0-9][0-9]\\z");
                final Matcher m2 = timezonePattern2.matcher(dateStr);
                if (m2.find())
                {
                    dateStr = dateStr + "00";
                }
            }
        }

        Date result = null;

        final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // Lenient parsing lets out-of-range fields roll over into the next field instead of
        // failing.
        f.setLenient(true);

        // A ParseException only moves on to the next pattern. The two patterns without Z read the
        // time in the default time zone of the JVM.
        f.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        try {
            result = f.parse(dateStr);
        } catch (ParseException e) {}
        if (result != null) return result;

        f.applyPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        try {
            result = f.parse(dateStr);
        } catch (ParseException e) {}
        if (result != null) return result;

        f.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
        try {
            result = f.parse(dateStr);
        } catch (ParseException e) {}
        if (result != null) return result;

        f.applyPattern("yyyy-MM-dd'T'HH:mm:ss");
        try {
            result = f.parse(dateStr);
        } catch (ParseException e) {}
        if (result != null) return result;

        return null;
    }
}
