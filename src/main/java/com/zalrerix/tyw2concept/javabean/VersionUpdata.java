/*
 * Plain data holder for version and download details: seven private fields, each with a plain
 * getter and setter and no validation. nowVersionCode and versionCode are Strings, so comparing
 * them with equals or compareTo goes by text, not by number; for example, "10" sorts before "9".
 * status is an int and reads 0 until set, while the String fields read null.
 */
package com.zalrerix.tyw2concept.javabean;

public class VersionUpdata {

    private String nowVersionCode;
    private String versionCode;
    private String description;
    private String url;
    private int status;
    private String appName;
    private String checkCode;

    public String getAppName() {
        return appName;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getDescription() {
        return description;
    }

    public String getNowVersionCode() {
        return nowVersionCode;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNowVersionCode(String nowVersionCode) {
        this.nowVersionCode = nowVersionCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
