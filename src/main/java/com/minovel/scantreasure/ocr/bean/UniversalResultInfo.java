/*
 * Pairs an error code and a message with one UniversalData payload. The payload is reached through
 * getUniversalInfo and setUniversalInfo, not through accessors named after the field.
 */
package com.minovel.scantreasure.ocr.bean;

/**
 * 通用OCR 接口 需要返回的数据bean 类
 */
public class UniversalResultInfo {
    /**
     * Stays -1 until setErrorCode runs.
     */
    private int ErrorCode = -1;//错误
    private String msg;
    private UniversalData UniversalData;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }


    public UniversalData getUniversalInfo() {
        return UniversalData;
    }

    public void setUniversalInfo(UniversalData universalData) {
        this.UniversalData = universalData;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
