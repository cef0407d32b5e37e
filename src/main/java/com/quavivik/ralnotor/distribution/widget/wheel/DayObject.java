/*
 * Holds one calendar date as separate year, month and day numbers, and turns one of those parts
 * into the text a wheel picker element shows.
 */
package com.quavivik.ralnotor.distribution.widget.wheel;

import com.quavivik.ralnotor.widget.wheelpicker.WheelPicker;

import java.util.Calendar;

public class DayObject implements WheelPicker.WheelDataElement {
    public enum DayType {
        YEAR,
        MONTH,
        DAY
    };
    private String displayText;
    private int year;
    private int month;
    private int day;

    /**
     * A null calendar leaves all three fields at zero; the month is stored 1-based, so
     * Calendar.MONTH 0 (January) becomes 1.
     */
    public DayObject(Calendar calendar) {
        if (calendar != null) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Sets the text for only the requested part, and until this is called getElementStr returns
     * null; month and day are zero-padded to two digits (month 3 gives "03"), while the year is
     * not padded.
     */
    public void formatText(DayType type) {
        if (type == DayType.YEAR) {
            displayText = String.format("" + year);
        } else if (type == DayType.MONTH) {
            displayText = String.format("%02d", month);
        } else if (type == DayType.DAY) {
            displayText = String.format("%02d", day);
        }
    }

    @Override
    public String getElementStr() {
        return displayText;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
