package com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo;

/**
 * Role report body: {"role":{"server","level","name","id","extend"},"user":{"id"}} (the H5 page sends the same shape).
 */
public class ReqSendRoleInfoBody {

    private ReqSendRoleInfoRole role;
    private ReqSendRoleInfoUser user;

    public ReqSendRoleInfoBody(ReqSendRoleInfoRole role, ReqSendRoleInfoUser user) {
        this.role = role;
        this.user = user;
    }

    public ReqSendRoleInfoRole getRole() {
        return role;
    }

    public ReqSendRoleInfoUser getUser() {
        return user;
    }
}
