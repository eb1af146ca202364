/*
 * Plain data holder for four integer totals: counts, mop area, sweep area and time. The class sets
 * no units, and every accessor reads or writes its field without conversion or checks.
 */
package com.zalrerix.tyw2concept.javabean;

public class StatisticalInfo {

    private int counts;
    private int mopArea;
    private int sweepArea;
    private int time;

    public int getCounts() {
        return counts;
    }

    public int getMopArea() {
        return mopArea;
    }

    public int getSweepArea() {
        return sweepArea;
    }

    public int getTime() {
        return time;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setMopArea(int mopArea) {
        this.mopArea = mopArea;
    }

    public void setSweepArea(int sweepArea) {
        this.sweepArea = sweepArea;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
