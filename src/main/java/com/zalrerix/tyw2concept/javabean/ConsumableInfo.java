/*
 * Plain data holder for four integer readings labelled filter, main brush, sensors and side brush.
 * Each has a getter and setter that store and return the value with no checks or derived values.
 */
package com.zalrerix.tyw2concept.javabean;

public class ConsumableInfo {

    private int filter;
    private int mainBrush;
    private int sensors;
    private int sideBrush;

    public int getFilter() {
        return filter;
    }

    public int getMainBrush() {
        return mainBrush;
    }

    public int getSensors() {
        return sensors;
    }

    public int getSideBrush() {
        return sideBrush;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setMainBrush(int mainBrush) {
        this.mainBrush = mainBrush;
    }

    public void setSensors(int sensors) {
        this.sensors = sensors;
    }

    public void setSideBrush(int sideBrush) {
        this.sideBrush = sideBrush;
    }


}
