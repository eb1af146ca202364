/*
 * Holds a login response and unpacks its encrypted token into the nested UserData. Call
 * analysisLoginToken once both loginToken and userInfo are set. If either is null, it does
 * nothing.
 */
package com.zalrerix.tyw2concept.javabean;

import com.zalrerix.tyw2concept.util.AES;

import java.util.StringTokenizer;

public class LoginData {

    private int isNew;
    private String loginToken;
    private UserData userInfo;

    /**
     * Decrypts the login token and splits it at '@' into token, user id, AES key and AES IV.
     */
    public void analysisLoginToken() {
        if (loginToken != null && userInfo != null) {
            String token = AES.decrypt(loginToken);
            // Pieces are assigned in the order they appear, so a token with only two parts sets
            // the token and user id and leaves the key and IV unchanged. StringTokenizer skips
            // empty parts between repeated '@', which shifts the later pieces forward.
            StringTokenizer stringTokenizer = new StringTokenizer(token, "@");
            if (stringTokenizer.hasMoreTokens()) {
                userInfo.setToken(stringTokenizer.nextToken());
            }
            if (stringTokenizer.hasMoreTokens()) {
                userInfo.setUserId(stringTokenizer.nextToken());
            }
            if (stringTokenizer.hasMoreTokens()) {
                userInfo.setAesKEY(stringTokenizer.nextToken());
            }
            if (stringTokenizer.hasMoreTokens()) {
                userInfo.setAesIV(stringTokenizer.nextToken());
            }
        }
    }

    public int getIsNew() {
        return isNew;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public UserData getUserInfo() {
        return userInfo;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setUserInfo(UserData userInfo) {
        this.userInfo = userInfo;
    }
}
