package com.zalrerix.tyw2concept.javabean;

/**
 * Voice-pack reply (21027): the current pack, or the progress of a download.
 */
public class VoiceBean {
    private String cmd;
    private String curVoicePackage;
    private String id;
    private int process;
    private int error;

    public String getCmd() {
        return cmd;
    }

    public String getCurVoicePackage() {
        return curVoicePackage;
    }

    public String getId() {
        return id;
    }

    public int getProcess() {
        return process;
    }

    public int getError() {
        return error;
    }
}
