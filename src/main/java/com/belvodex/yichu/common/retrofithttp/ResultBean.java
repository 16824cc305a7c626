/*
 * Mutable holder for the {returnCode, message, resultData} envelope, with an int code and the
 * payload kept as text for callers to parse into their own type.
 */
package com.belvodex.yichu.common.retrofithttp;

/**
 * XRetrofitUtils返回的数据格式 {returnCode, message, resultData}
 */
public class ResultBean {
    /**
     * An int field, so a missing returnCode reads as 0.
     */
    private int returnCode;
    private String message;
    /**
     * Declared String, so fastjson hands over an object or array payload as its JSON text.
     */
    private String resultData;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
