/*
 * Reply to creating an order: status, error message and the created order. With no setters, the
 * fields are filled by reflection.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

public class ResultCreateOrderBody {

    private String status;
    private String errmsg;
    private ResultCreateOrderOrder order;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ResultCreateOrderOrder getOrder() {
        return order;
    }
}
