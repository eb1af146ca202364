/*
 * Holds an angle phi and an int array pos, and builds an android.graphics.Point from that array
 * only when setPoint is called.
 */
package com.zalrerix.tyw2concept.javabean;

import android.graphics.Point;

public class BatteryPosition {

    private float phi;
    private Point point;


    private int[] pos;

    public float getPhi() {
        return phi;
    }

    public Point getPoint() {
        return point;

    }

    public int[] getPos() {
        return pos;
    }

    public void setPhi(float phi) {
        this.phi = phi;
    }


    /**
     * Copies pos[0] and pos[1] into a Point created on first use, so {12, 40} gives (12, 40).
     * getPoint returns null until this runs. A pos that is null or shorter than two leaves the
     * point unchanged.
     */
    public void setPoint() {
        if (this.point == null) {
            this.point = new Point();
        }
        if (this.pos != null && this.pos.length >= 2) {
            this.point.set(this.pos[0], this.pos[1]);
        }
    }


    public void setPos(int[] pos) {
        this.pos = pos;
    }
}
