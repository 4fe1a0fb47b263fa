package com.allara.imotohrhd.members.model;

import java.util.ArrayList;

/**
 * An opening period of a park (the text of openingDate.dates) with its opening days and hours.
 */
public class ScheduleDate {
    private int id;
    private String date;
    private ArrayList<ScheduleDay> lstDays = new ArrayList<>();

    public ScheduleDate() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Days in the order they were added.
     */
    public ArrayList<ScheduleDay> getLstDays() {
        return lstDays;
    }

    /**
     * Appends one row of openingDay (days, hourFrom, hourTo).
     */
    public void addDay(String days, String hourFrom, String hourTo) {
        lstDays.add(new ScheduleDay(days, hourFrom, hourTo));
    }

    /**
     * One row of openingDay: the days it covers and the opening hours.
     */
    public static class ScheduleDay {
        private String days;
        private String hourFrom;
        private String hourTo;

        public ScheduleDay(String days, String hourFrom, String hourTo) {
            this.days = days;
            this.hourFrom = hourFrom;
            this.hourTo = hourTo;
        }

        public String getDays() {
            return days;
        }

        public String getHourFrom() {
            return hourFrom;
        }

        public String getHourTo() {
            return hourTo;
        }
    }
}
