package com.zalrerix.tyw2concept.module.application;

/**
 * Mutable holder for one checked flag; false until setChecked sets it.
 */
public class MyMsgBean {
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private boolean checked;
}
