/*
 * Keeps only the resultStatus entry of the payment result map, read once at construction. A null
 * map, or one without that key, yields null.
 */
package com.lorlenix.wygamesdk.bean.result;

import java.util.Map;

/**
 * 支付宝支付结果(payV2 返回的 Map)。resultStatus 为 "9000" 表示支付成功。
 */
public class ResultAliPay {
    private final String resultStatus;

    public ResultAliPay(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
