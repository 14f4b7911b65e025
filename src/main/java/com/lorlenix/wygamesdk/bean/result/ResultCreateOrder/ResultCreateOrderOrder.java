/*
 * The created order: its id and pay_url string, both read-only.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

public class ResultCreateOrderOrder {

    private String id;
    private String pay_url;

    public String getId() {
        return id;
    }

    public String getPay_url() {
        return pay_url;
    }
}
