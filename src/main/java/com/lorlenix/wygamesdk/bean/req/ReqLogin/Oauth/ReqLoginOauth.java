/*
 * Fields are set once in the constructor and have no getters, so outside this class they can be
 * read only by reflection, as a JSON serialiser does.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * OAuth login part of the login request: {"app":{"id"},"user":{"id","token","extend"},"src"}.
 */
public class ReqLoginOauth {

    private ReqLoginOauthApp app;
    private ReqLoginOauthUser user;
    private String src;

    public ReqLoginOauth(ReqLoginOauthApp app, ReqLoginOauthUser user, String src) {
        this.app = app;
        this.user = user;
        this.src = src;
    }
}
