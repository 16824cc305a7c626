/*
 * Reads two entries from the map that Alipay's payV2 returns. A missing key leaves its field null,
 * so compare with "9000".equals(getResultStatus()).
 */
package com.belvodex.yichu.zfbapi;

import java.util.Map;

/**
 * 功能：支付宝 PayTask.payV2 返回的结果
 * resultStatus 为 "9000" 代表支付成功，result 为同步返回需要验证的信息。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
