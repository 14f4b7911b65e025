/*
 * Wraps the user id for the user part of the role report body.
 */
package com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo;

public class ReqSendRoleInfoUser {

    private String id;

    public ReqSendRoleInfoUser(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
