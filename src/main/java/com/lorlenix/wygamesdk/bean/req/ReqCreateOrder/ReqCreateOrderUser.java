/*
 * Wraps the user id for the user part of a create-order request; it is set once.
 */
package com.lorlenix.wygamesdk.bean.req.ReqCreateOrder;

public class ReqCreateOrderUser {

    private String id;

    public ReqCreateOrderUser(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
