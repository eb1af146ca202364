/*
 * Keeps the signed-in user's profile, session values and several switch flags in one mutable
 * object that can be saved to and restored from the private SharedPreferences file "UserData".
 * getFromSharePreferences and saveToSharePreferences use the same keys, so a save followed by a
 * load restores the persisted fields unchanged. Not every field takes part: isOnline, unRead and
 * the five switch_* flags live only in memory and return to their defaults when an object is
 * rebuilt from storage. Values move only through plain getters and setters, except getNowSn, which
 * swaps a null for an empty string.
 */
package com.zalrerix.tyw2concept.javabean;

import android.content.Context;
import android.content.SharedPreferences;

public class UserData {

    private String userId;
    private String userName;
    private String aesKEY;
    private String aesIV;
    private String token;
    private String nowSn;
    private String machineName;
    /**
     * Memory-only: neither the save nor the load method touches this flag.
     */
    private boolean isOnline;
    //user info
    private String phone;
    private String email;
    private String avatar;
    private String companyId;

    /**
     * Memory-only counter that starts at 0 and is never written to or read from storage.
     */
    private int unRead;
    private int userType;
    private String nickName;
    private boolean isWxAccount;
    private int modeType;
    private String ccode;
    private String pid;
    private String devId;
    private long homeId;

    public String getAesIV() {
        return aesIV;
    }

    public String getAesKEY() {
        return aesKEY;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCcode() {
        return ccode;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDevId() {
        return devId;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Overwrites every persisted field with its stored value, so anything set on this object
     * before the call is lost. A key that was never saved yields the fallback: null for strings, 0
     * for userType, modeType and homeId, and false for isWxAccount. The memory-only fields are
     * left as they are.
     */
    public void getFromSharePreferences(Context context) {
        // Must name the same file and mode as saveToSharePreferences, or a load will not see what
        // was saved.
        SharedPreferences sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        userId = sp.getString("userId", null);
        devId = sp.getString("devId", null);
        userName = sp.getString("userName", null);
        nickName = sp.getString("nickName", null);
        aesKEY = sp.getString("aesKEY", null);
        aesIV = sp.getString("aesIV", null);
        token = sp.getString("token", null);
        nowSn = sp.getString("nowSn", null);
        machineName = sp.getString("machineName", null);
        userType = sp.getInt("userType", 0);
        modeType = sp.getInt("modeType", 0);
        phone = sp.getString("phone", null);
        email = sp.getString("email", null);
        avatar = sp.getString("avatar", null);
        companyId = sp.getString("companyId", null);
        isWxAccount = sp.getBoolean("isWxAccount", false);
        ccode = sp.getString("ccode", null);
        pid = sp.getString("pid", null);
        homeId = sp.getLong("homeId", 0);
    }

    public long getHomeId() {
        return homeId;
    }

    public boolean getIsWxAccount() {
        return isWxAccount;
    }

    public String getMachineName() {
        return machineName;
    }

    public int getModeType() {
        return modeType;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Lazily swaps null for "", so callers never get null here. The swap is stored in the field,
     * so a later saveToSharePreferences writes "" under "nowSn" instead of removing the key.
     */
    public String getNowSn() {
        if(nowSn == null) nowSn = "";
        return nowSn;
    }

    public String getPhone() {
        return phone;
    }

    public String getPid() {
        return pid;
    }

    /**
     * The five switch_* getters return flags that start as false and are never persisted.
     */
    public boolean getSwitch_area() {
        return switch_area;
    }

    public boolean getSwitch_area_inter() {
        return switch_area_inter;
    }

    public boolean getSwitch_chageback() {
        return switch_chageback;
    }

    public boolean getSwitch_control() {
        return switch_control;
    }

    public boolean getSwitch_wall() {
        return switch_wall;
    }

    public String getToken() {
        return token;
    }

    public int getUnRead() {
        return unRead;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * Returns the same field as getIsWxAccount, so the two getters always agree.
     */
    public boolean isWxAccount() {
        return isWxAccount;
    }

    /**
     * Writes every persisted field in one editor batch. For putString, a null value removes that
     * key, so a later load gets null back through the fallback. commit() writes synchronously on
     * the calling thread, and its boolean success result is not checked here.
     */
    public void saveToSharePreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userId", userId);
        editor.putString("devId", devId);
        editor.putString("userName", userName);
        editor.putString("nickName", nickName);
        editor.putString("aesKEY", aesKEY);
        editor.putString("aesIV", aesIV);
        editor.putString("token", token);
        editor.putString("nowSn", nowSn);
        editor.putString("machineName", machineName);
        editor.putInt("userType", userType);
        editor.putInt("modeType", modeType);
        editor.putString("phone", phone);
        editor.putString("email", email);
        editor.putString("avatar", avatar);
        editor.putString("companyId", companyId);
        editor.putBoolean("isWxAccount", isWxAccount);
        editor.putString("ccode", ccode);
        editor.putString("pid", pid);
        editor.putLong("homeId", homeId);
        // Nothing reaches storage until this call; if it were left out, all the puts above would
        // be thrown away.
        editor.commit();
    }

    public void setAesIV(String aesIV) {
        this.aesIV = aesIV;
    }

    public void setAesKEY(String aesKEY) {
        this.aesKEY = aesKEY;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    /**
     * setIsWxAccount and setWxAccount both assign isWxAccount, so either one can be used.
     */
    public void setIsWxAccount(boolean wxAccount) {
        this.isWxAccount = wxAccount;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNowSn(String nowSn) {
        this.nowSn = nowSn;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSwitch_area(boolean switch_area) {
        this.switch_area = switch_area;
    }

    public void setSwitch_area_inter(boolean switch_area_inter) {
        this.switch_area_inter = switch_area_inter;
    }

    public void setSwitch_chageback(boolean switch_chageback) {
        this.switch_chageback = switch_chageback;
    }

    public void setSwitch_control(boolean switch_control) {
        this.switch_control = switch_control;
    }

    public void setSwitch_wall(boolean switch_wall) {
        this.switch_wall = switch_wall;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setWxAccount(boolean wxAccount) {
        isWxAccount = wxAccount;
    }

    /**
     * Lists most fields for debugging, including the stored key, IV and token values. homeId and
     * the switch_* flags are left out.
     */
    @Override
    public String toString() {
        return "UserData{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", aesKEY='" + aesKEY + '\'' +
                ", aesIV='" + aesIV + '\'' +
                ", token='" + token + '\'' +
                ", nowSn='" + nowSn + '\'' +
                ", machineName='" + machineName + '\'' +
                ", isOnline=" + isOnline +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", avatar='" + avatar + '\'' +
                ", companyId='" + companyId + '\'' +
                ", unRead=" + unRead +
                ", userType=" + userType +
                ", nickName='" + nickName + '\'' +
                ", isWxAccount=" + isWxAccount +
                ", modeType=" + modeType +
                ", ccode='" + ccode + '\'' +
                ", pid='" + pid + '\'' +
                ", devId='" + devId + '\'' +
                '}';
    }

    /**
     * These initializers run when the object is built, whatever their position in the class, so
     * every flag begins false.
     */
    private boolean switch_chageback = false;
    private boolean switch_control = false;
    private boolean switch_area = false;
    private boolean switch_area_inter = false;
    private boolean switch_wall = false;


}
