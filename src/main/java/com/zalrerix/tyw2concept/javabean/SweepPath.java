/*
 * Collects path points and path metadata. addPosArray turns coordinate rows into Points and
 * appends them to a list that grows across calls. The metadata fields and posArray are plain
 * setter-backed values that addPosArray leaves untouched.
 */
package com.zalrerix.tyw2concept.javabean;

import android.graphics.Point;

import java.util.ArrayList;

public class SweepPath {

    /**
     * Starts empty and is never cleared here, so points from every addPosArray call accumulate.
     */
    private ArrayList<Point> pointArrayList = new ArrayList<>();

    private int             hasPathInfo;
    private int             pathID;
    private int             startPos;
    private int             pointCounts;
    private int             totalPoints;
    private int             mask;
    private int[][]         posArray;

    /**
     * Reads only pos[0] and pos[1] of each row. A row shorter than two values throws, and a null
     * array throws before anything is added. Example: {{3,4},{5,6}} appends (3,4) then (5,6), and
     * repeated points are kept.
     */
    public void addPosArray(int[][] posArray) {
        for (int[] pos : posArray) {
            Point point = new Point();
            point.x = pos[0];
            point.y = pos[1];
            pointArrayList.add(point);
        }
    }

    public int getHasPathInfo() {
        return hasPathInfo;
    }

    public int getMask() {
        return mask;
    }

    public int getPathID() {
        return pathID;
    }

    /**
     * Returns the live list, so changes made by callers change this path.
     */
    public ArrayList<Point> getPointArrayList() {
        return pointArrayList;
    }

    public int getPointCounts() {
        return pointCounts;
    }

    public int[][] getPosArray() {
        return posArray;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setHasPathInfo(int hasPathInfo) {
        this.hasPathInfo = hasPathInfo;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setPathID(int pathID) {
        this.pathID = pathID;
    }

    public void setPointCounts(int pointCounts) {
        this.pointCounts = pointCounts;
    }

    public void setPosArray(int[][] posArray) {
        this.posArray = posArray;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }
}
