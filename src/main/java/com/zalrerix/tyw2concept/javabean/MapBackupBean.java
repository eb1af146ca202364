/*
 * Describes a map backup with an md5 string, an int map flag and a URL. Each accessor pair stores
 * and returns its value unchanged.
 */
package com.zalrerix.tyw2concept.javabean;

public class MapBackupBean {
    private String backupMd5;
    private int isMap;
    private String url;

    public String getBackupMd5() {
        return backupMd5;
    }

    public int getIsMap() {
        return isMap;
    }

    public String getUrl() {
        return url;
    }

    public void setBackupMd5(String backupMd5) {
        this.backupMd5 = backupMd5;
    }

    public void setIsMap(int isMap) {
        this.isMap = isMap;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
