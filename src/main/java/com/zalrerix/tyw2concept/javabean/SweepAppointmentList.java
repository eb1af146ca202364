package com.zalrerix.tyw2concept.javabean;

import java.util.ArrayList;

/**
 * Schedule list reply (21002) with the robot's time zone offset in hours and in seconds.
 */
public class SweepAppointmentList {
    private ArrayList<SweepAppointment> value;
    private String timeZone;
    private String timeZoneSec;

    public ArrayList<SweepAppointment> getValue() {
        return value;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getTimeZoneSec() {
        return timeZoneSec;
    }
}
