/*
 * Groups five integer arrays of status codes by area: charging, cleaning module, communication,
 * motor and sensors. Setters store the caller's array and getters return that same array, so a
 * change made through either reference is seen by both. Any array stays null until it is set.
 */
package com.zalrerix.tyw2concept.javabean;

public class FaultCode {
    private int[] chargeState;
    private int[] cleanModuleState;
    private int[] conmunicationState;
    private int[] motorState;
    private int[] sensorState;

    public int[] getChargeState() {
        return chargeState;
    }

    public int[] getCleanModuleState() {
        return cleanModuleState;
    }

    public int[] getConmunicationState() {
        return conmunicationState;
    }

    public int[] getMotorState() {
        return motorState;
    }

    public int[] getSensorState() {
        return sensorState;
    }

    public void setChargeState(int[] chargeState) {
        this.chargeState = chargeState;
    }

    public void setCleanModuleState(int[] cleanModuleState) {
        this.cleanModuleState = cleanModuleState;
    }

    public void setConmunicationState(int[] conmunicationState) {
        this.conmunicationState = conmunicationState;
    }

    public void setMotorState(int[] motorState) {
        this.motorState = motorState;
    }

    public void setSensorState(int[] sensorState) {
        this.sensorState = sensorState;
    }
}
