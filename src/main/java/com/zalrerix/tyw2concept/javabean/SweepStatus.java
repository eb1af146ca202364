/*
 * Holds one robot status reply as a serializable bean. Every numeric field starts at -1, and the
 * String and array fields start at null, so an unset value can be told apart from a real zero. The
 * screen position in point is derived from pos only by setPoint. Because point is transient, it is
 * not written during serialization, so a deserialized copy has a null point until setPoint runs
 * again.
 */
package com.zalrerix.tyw2concept.javabean;

import android.graphics.Point;

import java.io.Serializable;

/**
 * Robot status (reply 20001). A numeric field left at -1 was not sent, so mergeStatus keeps the
 * older value; fillDefaults turns what is still -1 into a real default.
 */
public class SweepStatus implements Serializable {
    /**
     * phi is a float but uses the same -1 marker as the int fields, so a check for "not sent" must
     * compare against -1f.
     */
    private float phi = -1;
    private int elec = -1;
    private int elecReal = -1;
    private int cleanArea = -1;
    private int allArea = -1;
    private int cleanTime = -1;
    private int allTime = -1;
    private int windPower = -1;
    private int vol = -1;
    private int led = -1;
    private int dustCenterFreq = -1;
    private int workstationType = -1;
    private int mop = -1;
    private int uvMode = -1;
    private int pathType = -1;
    private int water = -1;
    /**
     * timeStamp is a long with the same -1 marker, so it cannot be read as a valid time until it
     * has been set.
     */
    private long timeStamp = -1;
    /**
     * The String fields have no -1 marker; for them null is the only "not sent" value.
     */
    private String mode;
    private String subMode;
    private String workNoisy;
    private String sn;
    /**
     * The array setters and getters pass the same array object in and out, so changing the
     * returned array changes this bean.
     */
    private int[] errorState;
    private int[] pos;
    /**
     * It is left out of serialization, so it lives only in the process that called setPoint.
     */
    private transient Point point;

    public float getPhi() {
        return phi;
    }

    public void setPhi(float phi) {
        this.phi = phi;
    }

    public int getElec() {
        return elec;
    }

    public void setElec(int elec) {
        this.elec = elec;
    }

    public int getElecReal() {
        return elecReal;
    }

    public void setElecReal(int elecReal) {
        this.elecReal = elecReal;
    }

    public int getCleanArea() {
        return cleanArea;
    }

    public void setCleanArea(int cleanArea) {
        this.cleanArea = cleanArea;
    }

    public int getAllArea() {
        return allArea;
    }

    public void setAllArea(int allArea) {
        this.allArea = allArea;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public int getAllTime() {
        return allTime;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public int getWindPower() {
        return windPower;
    }

    public void setWindPower(int windPower) {
        this.windPower = windPower;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public int getLed() {
        return led;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public int getDustCenterFreq() {
        return dustCenterFreq;
    }

    public void setDustCenterFreq(int dustCenterFreq) {
        this.dustCenterFreq = dustCenterFreq;
    }

    public int getWorkstationType() {
        return workstationType;
    }

    public void setWorkstationType(int workstationType) {
        this.workstationType = workstationType;
    }

    public int getMop() {
        return mop;
    }

    public void setMop(int mop) {
        this.mop = mop;
    }

    public int getUvMode() {
        return uvMode;
    }

    public void setUvMode(int uvMode) {
        this.uvMode = uvMode;
    }

    public int getPathType() {
        return pathType;
    }

    public void setPathType(int pathType) {
        this.pathType = pathType;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSubMode() {
        return subMode;
    }

    public void setSubMode(String subMode) {
        this.subMode = subMode;
    }

    public String getWorkNoisy() {
        return workNoisy;
    }

    public void setWorkNoisy(String workNoisy) {
        this.workNoisy = workNoisy;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int[] getErrorState() {
        return errorState;
    }

    public void setErrorState(int[] errorState) {
        this.errorState = errorState;
    }

    public int[] getPos() {
        return pos;
    }

    /**
     * Setting pos does not update point; setPoint has to be called afterwards, or getPoint keeps
     * returning the old position.
     */
    public void setPos(int[] pos) {
        this.pos = pos;
    }

    /**
     * Returns null until setPoint has found a usable pos.
     */
    public Point getPoint() {
        return point;
    }

    /**
     * Derives the robot point from pos; with pos missing or too short the point is left as it was.
     */
    public void setPoint() {
        // Only the first two entries are used, as x and y. For example, pos {120, 45, 9} gives
        // Point(120, 45), while pos {7} or a null pos leaves the previous point, which may still
        // be null.
        if (pos != null && pos.length >= 2) {
            point = new Point(pos[0], pos[1]);
        }
    }
}
