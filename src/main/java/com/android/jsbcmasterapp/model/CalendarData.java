/*
 * Plain serializable record for one calendar day, with its date, timestamp, holiday, lunar,
 * weekday and almanac labels.
 */
package com.android.jsbcmasterapp.model;

/**
 * 日历
 */
public class CalendarData extends BaseBean {
    public String date;
    public long dateTimestamp;
    public String holiday;
    public String lunar;
    public String lunarYear;
    public String weekday;
    public String suit;
    public String avoid;
    public String animalsYear;
}
