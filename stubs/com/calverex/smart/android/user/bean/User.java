// Stand-in for the vendor home SDK: the signed-in user.
package com.calverex.smart.android.user.bean;

public class User {
    private final String uid;
    private final String username;
    private final String phoneCode;
    private final String nickName;
    private final String headPic;

    public User(String uid, String username, String phoneCode, String nickName, String headPic) {
        this.uid = uid;
        this.username = username;
        this.phoneCode = phoneCode;
        this.nickName = nickName;
        this.headPic = headPic;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }
}
