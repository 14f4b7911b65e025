/*
 * Fields are filled by reflection, as there are no setters. user holds the account, and actions
 * stays null when the reply carries none.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

import java.util.List;

/**
 * Login reply: status "ok" | "relogin" | other (errmsg).
 */
public class ResultLoginBody {

    private String status;
    private String errmsg;
    private ResultLoginUser user;
    private List<ResulLoginActions> actions;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ResultLoginUser getUser() {
        return user;
    }

    public List<ResulLoginActions> getActions() {
        return actions;
    }
}
