/*
 * Carries an integer code, a current mode, a mode progress and an overall progress, all plain ints
 * set and read without checks. The field ModeProgress starts with a capital letter, while its
 * accessors are getModeProgress and setModeProgress.
 */
package com.zalrerix.tyw2concept.javabean;

public class NewFirmwareVersion {

    private int code;
    private int curMode;
    private int ModeProgress;
    private int progress;

    public int getCode() {
        return code;
    }

    public int getCurMode() {
        return curMode;
    }

    public int getModeProgress() {
        return ModeProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCurMode(int curMode) {
        this.curMode = curMode;
    }

    public void setModeProgress(int ModeProgress) {
        this.ModeProgress = ModeProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
