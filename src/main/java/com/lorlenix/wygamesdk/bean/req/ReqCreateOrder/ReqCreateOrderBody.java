package com.lorlenix.wygamesdk.bean.req.ReqCreateOrder;

/**
 * Create-order body: {"order":{...},"user":{"id"}} (the H5 page sends the same shape).
 */
public class ReqCreateOrderBody {

    private ReqCreateOrderOrder order;
    private ReqCreateOrderUser user;

    public ReqCreateOrderBody(ReqCreateOrderOrder order, ReqCreateOrderUser user) {
        this.order = order;
        this.user = user;
    }

    public ReqCreateOrderOrder getOrder() {
        return order;
    }

    public ReqCreateOrderUser getUser() {
        return user;
    }
}
