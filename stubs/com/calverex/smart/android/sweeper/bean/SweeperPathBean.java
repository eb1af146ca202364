// Stand-in for the vendor home SDK: path of a sweeper's current map file.
package com.calverex.smart.android.sweeper.bean;

public class SweeperPathBean {
    private final String mapPath;

    public SweeperPathBean(String mapPath) {
        this.mapPath = mapPath;
    }

    public String getMapPath() {
        return mapPath;
    }
}
