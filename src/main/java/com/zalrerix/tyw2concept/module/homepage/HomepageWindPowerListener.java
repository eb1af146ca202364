/*
 * Passes wind power choices from the popup to the home screen. Levels 0 to 2 each send a mode
 * command for the current device serial and set a matching windLevel, and every call then saves
 * windLevel to preferences. activity must be set before any callback runs.
 */
package com.zalrerix.tyw2concept.module.homepage;

import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.util.SharePreferencesUtils;

class HomepageWindPowerListener implements WindPowerPopupWindow.OnListener {

    HomepageActivity activity;

    @Override
    public void onWindPowerChanged(int level) {
        // Popup levels 0, 1 and 2 map to quiet, auto and strong and to windLevel 1, 2 and 3; for
        // example, level 2 sends "strong" and saves 3.
        switch (level) {
            case 2:
                activity.sendDeviceCommand("", SocketPackageManager.buildWindPowerMessage(activity.userData.getNowSn(), "strong"));
                activity.windLevel = 3;
                break;
            case 1:
                activity.sendDeviceCommand("", SocketPackageManager.buildWindPowerMessage(activity.userData.getNowSn(), "auto"));
                activity.windLevel = 2;
                break;
            case 0:
                activity.windLevel = 1;
                activity.sendDeviceCommand("", SocketPackageManager.buildWindPowerMessage(activity.userData.getNowSn(), "quiet"));
                break;
        }
        // Runs for every level, so an unlisted level saves the previous windLevel again without
        // sending a command.
        SharePreferencesUtils.saveInt("wind_level", activity.windLevel);
    }

    @Override
    public void dismiss() {
        activity.hideShade();
    }
}
