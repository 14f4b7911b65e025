/*
 * The order in a check reply: its id and pay status, both strings that are only read.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCheckOrder;

public class ResultCheckOrderOrder {

    private String id;
    private String pay_status;

    public String getId() {
        return id;
    }

    public String getPay_status() {
        return pay_status;
    }
}
