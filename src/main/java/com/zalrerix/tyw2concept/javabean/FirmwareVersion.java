/*
 * Data holder for a firmware status: an integer code, an int flag for whether an update file
 * exists, a progress value, and version strings for the main firmware and mcu. Every accessor is a
 * plain field read or write.
 */
package com.zalrerix.tyw2concept.javabean;

public class FirmwareVersion {

    private int code;
    private int hasUpdateFile;
    private int progress;
    private String version;
    private String mcu;

    public int getCode() {
        return code;
    }

    public int getHasUpdateFile() {
        return hasUpdateFile;
    }

    public String getMcu() {
        return mcu;
    }

    public int getProgress() {
        return progress;
    }

    public String getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHasUpdateFile(int hasUpdateFile) {
        this.hasUpdateFile = hasUpdateFile;
    }

    public void setMcu(String mcu) {
        this.mcu = mcu;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
