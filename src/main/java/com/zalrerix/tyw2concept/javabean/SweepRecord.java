/*
 * Holds one cleaning record as a plain bean. It stores the record's id and file name and the id,
 * file name and md5 text of its backup. It also stores storage details, start time, swept and
 * mopped areas, duration and a map flag. Every field has a plain getter and setter, with no checks
 * and no conversion between fields.
 */
package com.zalrerix.tyw2concept.javabean;

/**
 * One cleaning record: its file, times, areas and the map backup that belongs to it.
 */
public class SweepRecord {
    private int id;
    /**
     * backId, backFileName and backupMd5 describe the backup as a set. Setting one does not touch
     * the others, so a caller updating the backup sets all three.
     */
    private int backId;
    private String fileName;
    private String backFileName;
    private String extend;
    private String bucket;
    private String url;
    private String backupMd5;
    /**
     * Kept as text, unlike the int timeLong; no parsing happens here.
     */
    private String startTime;
    /**
     * Areas are stored as given floats, with no unit or range applied.
     */
    private float sweepArea;
    private float mopArea;
    private int timeLong;
    /**
     * An int rather than a boolean; the class places no range on it.
     */
    private int isMap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBackId() {
        return backId;
    }

    public void setBackId(int backId) {
        this.backId = backId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBackFileName() {
        return backFileName;
    }

    public void setBackFileName(String backFileName) {
        this.backFileName = backFileName;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackupMd5() {
        return backupMd5;
    }

    public void setBackupMd5(String backupMd5) {
        this.backupMd5 = backupMd5;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public float getSweepArea() {
        return sweepArea;
    }

    public void setSweepArea(float sweepArea) {
        this.sweepArea = sweepArea;
    }

    public float getMopArea() {
        return mopArea;
    }

    public void setMopArea(float mopArea) {
        this.mopArea = mopArea;
    }

    public int getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(int timeLong) {
        this.timeLong = timeLong;
    }

    public int getIsMap() {
        return isMap;
    }

    public void setIsMap(int isMap) {
        this.isMap = isMap;
    }
}
