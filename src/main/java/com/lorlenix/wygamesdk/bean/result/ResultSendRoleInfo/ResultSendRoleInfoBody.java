/*
 * Response body whose only field is a status string, read through getStatus.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo;

public class ResultSendRoleInfoBody {

    private String status;

    public String getStatus() {
        return status;
    }
}
