/*
 * Holds the app id for the OAuth login request; it has no getter.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthApp {

    private String id;

    public ReqLoginOauthApp(String id) {
        this.id = id;
    }
}
