package com.quavivik.ralnotor.module.timetable.calendar;

/**
 * Part of the day that a time falls in, in the order of the day.
 */
public enum TimeQuantum {
    MORNING,
    NOON,
    AFTERNOON,
    EVENING
}
