/*
 * Plain holder of six public int fields for a date and time, with no range checks on any of them.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

public class CalendarItems {

    public int DAY;
    public int MONTH;
    public int YEAR;
    public int HOUR;
    public int MINUTE;
    public int SECOND;
}
