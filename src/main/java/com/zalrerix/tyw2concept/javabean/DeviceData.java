/*
 * Serializable record of one device entry: identifiers, names, an avatar, online and sharing
 * flags, a free-form dps map, and a nested list of further DeviceData entries. Every accessor only
 * reads or assigns its field, so callers share the same map and list references that were passed
 * in. toString renders the whole object, including nested members.
 */
package com.zalrerix.tyw2concept.javabean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class DeviceData implements Serializable {
    private String userMachineId;
    private String userId;
    private String sn;
    private int userType;
    private String machineName;
    private String userName;
    private String avatar;
    private String noteName;
    /**
     * Online state is kept as an int, not a boolean, and this class attaches no meaning to
     * particular values.
     */
    private int isOnline;
    private String nickName;
    /**
     * The accessors follow the boolean JavaBean pattern, isShare and setShare, so the property
     * name derived from them is share, not isShare.
     */
    private boolean isShare;
    private long memberId;
    private String devId;
    private String pid;
    /**
     * This field is public and also exposed through getDps and setDps, so code may read or replace
     * it either way. For Java serialization to succeed, the map and every value in it must be
     * serializable, or writing the object throws NotSerializableException.
     */
    public Map<String, Object> dps;
    /**
     * Holds child entries of the same type, so a DeviceData can form a tree. Serialization and
     * toString both descend into each child in turn.
     */
    private ArrayList<DeviceData> memberArrayList;

    public String getAvatar() {
        return avatar;
    }

    public String getDevId() {
        return devId;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getMachineName() {
        return machineName;
    }

    public ArrayList<DeviceData> getMemberArrayList() {
        return memberArrayList;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNoteName() {
        return noteName;
    }


    public String getPid() {
        return pid;
    }

    public String getSn() {
        return sn;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserMachineId() {
        return userMachineId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMemberArrayList(ArrayList<DeviceData> memberArrayList) {
        this.memberArrayList = memberArrayList;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }


    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserMachineId(String userMachineId) {
        this.userMachineId = userMachineId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Lists every field in declaration order. A null string prints as null inside its quotes, and
     * dps prints through the map's own toString. The member list prints each child's full
     * toString, so the output grows with the depth of nesting.
     */
    @Override
    public String toString() {
        return "DeviceData{" +
                "userMachineId='" + userMachineId + '\'' +
                ", userId='" + userId + '\'' +
                ", sn='" + sn + '\'' +
                ", userType=" + userType +
                ", machineName='" + machineName + '\'' +
                ", userName='" + userName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", noteName='" + noteName + '\'' +
                ", isOnline=" + isOnline +
                ", nickName='" + nickName + '\'' +
                ", isShare=" + isShare +
                ", memberId=" + memberId +
                ", devId='" + devId + '\'' +
                ", pid='" + pid + '\'' +
                ", dps=" + dps +
                ", memberArrayList=" + memberArrayList +
                '}';
    }
}
