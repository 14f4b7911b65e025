/*
 * Response body whose only field is a status string, read through getStatus.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSendApl;

public class ResultSendAplBody {

    private String status;

    public String getStatus() {
        return status;
    }
}
