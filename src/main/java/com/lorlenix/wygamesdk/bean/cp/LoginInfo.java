/*
 * Holds the uid and token of a login; both are set once in the constructor and only read
 * afterwards.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 登录结果（返回给游戏）
 */
public class LoginInfo {
    private String uid;
    private String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
