package com.zalrerix.tyw2concept.module.control;

/**
 * Tick task that counts down and cycles the rings. From 60: 59 sends 3, 58 sends 2, 57 sends 1,
 * and so on down to 0. The tick that reaches -1 sends 4, which is stepDone.
 */
class FindRobotActivity$2 implements Runnable {

    FindRobotActivity activity;

    FindRobotActivity$2(FindRobotActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        this.activity.countdown = this.activity.countdown - 1;
        // Every tick after the first stepDone sends stepDone again, since countdown keeps
        // decreasing.
        if (this.activity.countdown < 0) {
            //倒计时结束
            this.activity.handler2.sendEmptyMessage(4);
            return;
        } else if (this.activity.countdown % 3 == 0) {
            this.activity.handler2.sendEmptyMessage(1);
            return;
        } else if (this.activity.countdown % 3 == 1) {
            this.activity.handler2.sendEmptyMessage(2);
            return;
        } else if (this.activity.countdown % 3 == 2) {
            this.activity.handler2.sendEmptyMessage(3);
        }
    }
}
