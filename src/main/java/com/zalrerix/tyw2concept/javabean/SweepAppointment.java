/*
 * Holds one robot schedule entry and moves it between Android components as a Parcelable. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them. A 0/1 flag
 * comes before the optional period list, and nested areas go through SweepArea.CREATOR.
 * checkOnceTime moves the end of a do-not-disturb window that passes midnight one day ahead.
 * getPeriodString turns the week days into display text from string resources.
 */
package com.zalrerix.tyw2concept.javabean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrerix.tyw2concept.R;

import java.util.ArrayList;

/**
 * One schedule entry. Active entries are timed sweeps, inactive ones do-not-disturb windows.
 * Times are seconds since midnight; period holds the week days, 0 = Sunday .. 6 = Saturday.
 */
public class SweepAppointment implements Parcelable {
    /**
     * 86400 seconds, added to endTime when a window runs past midnight.
     */
    private static final int DAY_SECONDS = 24 * 3600;

    /**
     * May be null. The flag written before it in the parcel keeps a null list apart from an empty
     * one.
     */
    private ArrayList<Integer> period;
    private int startTime;
    private int endTime;
    private boolean active;
    private boolean unlock;
    private ArrayList<String> tagIds;
    private ArrayList<SweepArea> sweepAreaArrayList;

    public SweepAppointment() {
    }

    protected SweepAppointment(Parcel in) {
        // Reads the flag writeToParcel wrote first. A 1 means a list follows; a 0 leaves period
        // null.
        if (in.readInt() == 1) {
            period = new ArrayList<>();
            in.readList(period, Integer.class.getClassLoader());
        }
        startTime = in.readInt();
        endTime = in.readInt();
        active = in.readInt() == 1;
        unlock = in.readInt() == 1;
        // createStringArrayList and createTypedArrayList return null when the writer stored a null
        // list, so tagIds and the area list keep their null state across the parcel.
        tagIds = in.createStringArrayList();
        sweepAreaArrayList = in.createTypedArrayList(SweepArea.CREATOR);
    }

    public static final Creator<SweepAppointment> CREATOR = new Creator<SweepAppointment>() {
        @Override
        public SweepAppointment createFromParcel(Parcel in) {
            return new SweepAppointment(in);
        }

        @Override
        public SweepAppointment[] newArray(int size) {
            return new SweepAppointment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the parcel constructor one for one. A new field has to be
        // added at the same position in both, or every later read shifts.
        dest.writeInt(period == null ? 0 : 1);
        if (period != null) {
            dest.writeList(period);
        }
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(unlock ? 1 : 0);
        dest.writeStringList(tagIds);
        dest.writeTypedList(sweepAreaArrayList);
    }

    /**
     * A do-not-disturb window whose end is not after its start ends on the next day; its end is
     * then kept one day ahead (the list shows it minus one day).
     */
    public void checkOnceTime(String timeZone) {
        // Only inactive entries move. Example: start 82800 (23:00) and end 25200 (07:00) give end
        // 111600. An end equal to the start also moves, making a 24-hour window. Afterwards end is
        // greater than start, so a second call changes nothing.
        if (!active && endTime <= startTime) {
            endTime += DAY_SECONDS;
        }
    }

    /**
     * The week days as text: every day, weekdays, weekend, or the single days Monday first.
     */
    public String getPeriodString(Context context) {
        // A null or empty period gives an empty string.
        if (period == null || period.isEmpty()) {
            return "";
        }
        // The count alone decides this case; the values themselves are not looked at.
        if (period.size() == 7) {
            return context.getString(R.string.appointment_sweep_period_everyday);
        }
        boolean weekend = period.contains(0) && period.contains(6);
        // Five days without Sunday (0) and Saturday (6), for example [1,2,3,4,5], read as
        // weekdays.
        if (period.size() == 5 && !period.contains(0) && !period.contains(6)) {
            return context.getString(R.string.appointment_sweep_period_weekday);
        }
        // Exactly Sunday and Saturday read as the weekend.
        if (period.size() == 2 && weekend) {
            return context.getString(R.string.appointment_sweep_period_weekend);
        }
        // Indexed by day number, 0 = Sunday to 6 = Saturday. A value outside 0..6 is never matched
        // by the loop below, so it is left out of the text.
        int[] names = {R.string.appointment_sweep_period_0, R.string.appointment_sweep_period_1,
                R.string.appointment_sweep_period_2, R.string.appointment_sweep_period_3,
                R.string.appointment_sweep_period_4, R.string.appointment_sweep_period_5,
                R.string.appointment_sweep_period_6};
        StringBuilder text = new StringBuilder();
        // i runs from 1 to 7 and i % 7 turns 7 into 0, so Monday comes first and Sunday last. For
        // example, period [0,3] gives the text for day 3, a space, then the text for day 0.
        for (int i = 1; i <= 7; i++) {
            int day = i % 7;
            if (period.contains(day)) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(context.getString(names[day]));
            }
        }
        return text.toString();
    }

    public ArrayList<Integer> getPeriod() {
        return period;
    }

    public void setPeriod(ArrayList<Integer> period) {
        this.period = period;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public ArrayList<String> getTagIds() {
        return tagIds;
    }

    public void setTagIds(ArrayList<String> tagIds) {
        this.tagIds = tagIds;
    }

    public ArrayList<SweepArea> getSweepAreaArrayList() {
        return sweepAreaArrayList;
    }

    public void setSweepAreaArrayList(ArrayList<SweepArea> sweepAreaArrayList) {
        this.sweepAreaArrayList = sweepAreaArrayList;
    }
}
