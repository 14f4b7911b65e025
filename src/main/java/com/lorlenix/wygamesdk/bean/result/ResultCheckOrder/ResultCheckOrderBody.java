/*
 * Reply to an order check: status, error message and order. There are no setters or constructor,
 * so the fields can only be filled by reflection.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCheckOrder;

public class ResultCheckOrderBody {

    private String status;
    private String errmsg;
    private ResultCheckOrderOrder order;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ResultCheckOrderOrder getOrder() {
        return order;
    }
}
