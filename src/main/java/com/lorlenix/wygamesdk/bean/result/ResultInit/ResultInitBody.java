/*
 * Fields are filled by reflection, as there are no setters. config holds the settings, while
 * errmsg and url matter depending on status.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

/**
 * Init reply: status "ok" | "redirect" (+ url) | other (errmsg).
 */
public class ResultInitBody {

    private String status;
    private String errmsg;
    private String url;
    private ResultInitConfig config;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getUrl() {
        return url;
    }

    public ResultInitConfig getConfig() {
        return config;
    }
}
