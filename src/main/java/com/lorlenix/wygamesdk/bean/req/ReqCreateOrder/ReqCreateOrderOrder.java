/*
 * The order part of the create-order request, fixed at construction. Field names are snake_case,
 * such as item_id and cp_order_id. If the object is written out by field name, renaming a field
 * changes the key that is sent.
 */
package com.lorlenix.wygamesdk.bean.req.ReqCreateOrder;

public class ReqCreateOrderOrder {

    private String server;
    private String item;
    private String item_id;
    private String role_id;
    private String role_level;
    private String role_name;
    private String cp_order_id;
    /**
     * Kept as a string and passed on without parsing or range checks.
     */
    private String amount;
    private String cp_extra_info;

    /**
     * All nine arguments are strings and positional, so swapping two, such as role_id and
     * role_level, still compiles.
     */
    public ReqCreateOrderOrder(String server, String item, String item_id, String role_id, String role_level, String role_name, String cp_order_id, String amount, String cp_extra_info) {
        this.server = server;
        this.item = item;
        this.item_id = item_id;
        this.role_id = role_id;
        this.role_level = role_level;
        this.role_name = role_name;
        this.cp_order_id = cp_order_id;
        this.amount = amount;
        this.cp_extra_info = cp_extra_info;
    }

    public String getServer() {
        return server;
    }

    public String getItem() {
        return item;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getCp_extra_info() {
        return cp_extra_info;
    }
}
