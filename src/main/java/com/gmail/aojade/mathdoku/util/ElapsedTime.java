/*
 * Splits a count of seconds into hours, minutes and seconds for display as HH:MM:SS; hours are not
 * wrapped at 24.
 */
package com.gmail.aojade.mathdoku.util;

public class ElapsedTime {
    public ElapsedTime(long secondsTime) {
        final long secPerHour = 60 * 60;
        // For 3725 seconds: 1 hour, and the remaining 125 seconds give 2 minutes and 5 seconds,
        // shown as 01:02:05.
        _hour = (int)(secondsTime / secPerHour);
        secondsTime %= secPerHour;
        _minute = (int)(secondsTime / 60);
        _second = (int)(secondsTime % 60);
    }

    public String toString() {
        return String.format("%02d:%02d:%02d", _hour, _minute, _second);
    }

    private final int _hour;
    private final int _minute;
    private final int _second;
}
