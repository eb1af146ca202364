/*
 * Plain data holder for one record of network and firmware details. Each of its eight private
 * fields has one getter and one setter, with no checks or conversion. compileVer and staSignal are
 * ints and read as 0 until set; the six String fields read as null until set.
 */
package com.zalrerix.tyw2concept.javabean;

public class SweepWiFiData {

    /**
     * The ap* and sta* fields are independent values, and nothing in the class ties one to another
     * or checks their format.
     */
    private String staMac;
    private String apId;
    private int compileVer;
    private String mcuVer;
    private String apIp;
    private String staId;
    private String staIp;
    private int staSignal;

    public String getApId() {
        return apId;
    }

    public String getApIp() {
        return apIp;
    }

    public int getCompileVer() {
        return compileVer;
    }

    public String getMcuVer() {
        return mcuVer;
    }

    public String getStaId() {
        return staId;
    }

    public String getStaIp() {
        return staIp;
    }

    public String getStaMac() {
        return staMac;
    }

    public int getStaSignal() {
        return staSignal;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setApIp(String apIp) {
        this.apIp = apIp;
    }

    public void setCompileVer(int compileVer) {
        this.compileVer = compileVer;
    }

    public void setMcuVer(String mcuVer) {
        this.mcuVer = mcuVer;
    }

    public void setStaId(String staId) {
        this.staId = staId;
    }

    public void setStaIp(String staIp) {
        this.staIp = staIp;
    }

    public void setStaMac(String staMac) {
        this.staMac = staMac;
    }

    public void setStaSignal(int staSignal) {
        this.staSignal = staSignal;
    }
}
