/*
 * Serializable mutable record of one map snapshot: grid size, a map payload string with its
 * lengths before and after base64, placement values, position rows, area lists, charger pose and
 * run counters. Setters store values and references as given, with no checks. The charger Point is
 * not set by setChargeHandlePos; setChargeHandlePoint must be called afterwards to derive it.
 * clone copies only the grid and payload fields.
 */
package com.zalrerix.tyw2concept.javabean;

import android.graphics.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class SweepMap implements Serializable {
    private int mapId;
    private int width;
    private int height;
    private int lz4_len;     // 转base64前的数据长度
    private int base64_len;  // 转base64之后的数据长度
    private String map;

    private float resolution;      // 地图分辨率
    private float x_min;
    private float y_min;

    /**
     * Position rows as given; the setter keeps the caller's array and clone hands the same array
     * to the copy, so edits to it show in both objects.
     */
    private int[][] posArray;

    private ArrayList<SweepArea> area;//区域信息
    private ArrayList<SweepArea> cleanArea;//清扫区域
    private int isDown;
    private int[] chargeHandlePos;  //充电桩位置信息 chargeHandlePos[0] x, chargeHandlePos[1] y
    private int chargeHandlePhi;    //充电桩角度
    /**
     * Set only by setChargeHandlePoint from chargeHandlePos; stays null until that call succeeds
     * and does not follow later changes to the position array.
     */
    private Point chargeHandlePoint;  //充电桩位置点
    private int pathId;
    private long sweep;
    private long cleanTime;
    private String SN;




    public SweepMap() {
    }

    /**
     * Builds a new map with mapId, size, both lengths, map string, resolution, x_min, y_min and
     * posArray. Every other field stays at its default, so the area lists, charger values, isDown,
     * pathId, sweep, cleanTime and SN are null or zero in the copy.
     */
    @Override
    public SweepMap clone(){
        SweepMap sweepMap=new SweepMap();
        sweepMap.setMapId(getMapId());
        sweepMap.setWidth(getWidth());
        sweepMap.setHeight(getHeight());
        sweepMap.setLz4_len(getLz4_len());
        sweepMap.setBase64_len(getBase64_len());
        sweepMap.setMap(getMap());
        sweepMap.setResolution(getResolution());
        sweepMap.setX_min(getX_min());
        sweepMap.setY_min(getY_min());
        sweepMap.setPosArray(getPosArray());
        return sweepMap;

    }

    public ArrayList<SweepArea> getArea() {
        return area;
    }

    public int getBase64_len() {
        return base64_len;
    }

    public int getChargeHandlePhi() {
        return chargeHandlePhi;
    }

    /**
     * Returns the live Point, or null if setChargeHandlePoint has not yet run with a valid
     * position.
     */
    public Point getChargeHandlePoint() {
        return chargeHandlePoint;
    }

    public int[] getChargeHandlePos() {
        return chargeHandlePos;
    }

    public ArrayList<SweepArea> getCleanArea() {
        return cleanArea;
    }

    public long getCleanTime() {
        return cleanTime;
    }

    public int getHeight() {
        return height;
    }

    public int getIsDown() {
        return isDown;
    }

    public int getLz4_len() {
        return lz4_len;
    }

    public String getMap() {
        return map;
    }

    public int getMapId() {
        return mapId;
    }

    public int getPathId() {
        return pathId;
    }

    public int[][] getPosArray() {
        return posArray;
    }

    public float getResolution() {
        return resolution;
    }

    public String getSN() {
        return SN;
    }

    public long getSweep() {
        return sweep;
    }

    public int getWidth() {
        return width;
    }

    public float getX_min() {
        return x_min;
    }

    public float getY_min() {
        return y_min;
    }

    public void setArea(ArrayList<SweepArea> area) {
        this.area = area;
    }

    public void setBase64_len(int base64_len) {
        this.base64_len = base64_len;
    }

    public void setChargeHandlePhi(int chargeHandlePhi) {
        this.chargeHandlePhi = chargeHandlePhi;
    }

    /**
     * Does nothing unless chargeHandlePos holds at least two values, and ignores elements past
     * index 1. An existing Point is updated in place, so a reference already returned by
     * getChargeHandlePoint sees the new values. Example: a position of {120, 45, 9} gives the
     * point (120, 45).
     */
    public void setChargeHandlePoint() {

        if (chargeHandlePos != null && chargeHandlePos.length >= 2) {
            if (chargeHandlePoint == null) {
                chargeHandlePoint = new Point();
            }
            chargeHandlePoint.set(chargeHandlePos[0], chargeHandlePos[1]);
        }
    }

    /**
     * Stores the array only; call setChargeHandlePoint after this to refresh chargeHandlePoint.
     */
    public void setChargeHandlePos(int[] chargeHandlePos) {
        this.chargeHandlePos = chargeHandlePos;
    }

    public void setCleanArea(ArrayList<SweepArea> cleanArea) {
        this.cleanArea = cleanArea;
    }

    public void setCleanTime(long cleanTime) {
        this.cleanTime = cleanTime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }

    public void setLz4_len(int lz4_len) {
        this.lz4_len = lz4_len;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setPathId(int pathId) {
        this.pathId = pathId;
    }

    public void setPosArray(int[][] posArray) {
        this.posArray = posArray;
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public void setSweep(long sweep) {
        this.sweep = sweep;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX_min(float x_min) {
        this.x_min = x_min;
    }

    public void setY_min(float y_min) {
        this.y_min = y_min;
    }

    /**
     * Prints every field, including the full map string. Arrays.toString writes null for a missing
     * posArray or chargeHandlePos instead of throwing.
     */
    @Override
    public String toString() {
        return "SweepMap{" +
                "mapId=" + mapId +
                ", width=" + width +
                ", height=" + height +
                ", lz4_len=" + lz4_len +
                ", base64_len=" + base64_len +
                ", map='" + map + '\'' +
                ", resolution=" + resolution +
                ", x_min=" + x_min +
                ", y_min=" + y_min +
                ", posArray=" + Arrays.toString(posArray) +
                ", area=" + area +
                ", cleanArea=" + cleanArea +
                ", isDown=" + isDown +
                ", chargeHandlePos=" + Arrays.toString(chargeHandlePos) +
                ", chargeHandlePhi=" + chargeHandlePhi +
                ", chargeHandlePoint=" + chargeHandlePoint +
                ", pathId=" + pathId +
                ", sweep=" + sweep +
                ", cleanTime=" + cleanTime +
                ", SN='" + SN + '\'' +
                '}';
    }

}
