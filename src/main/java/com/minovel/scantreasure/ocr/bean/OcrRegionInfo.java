/*
 * Wraps a list of OcrResultInfo results with a Pid and an error code. ErrorCode starts at -1 and
 * stays there until setErrorCode is called.
 */
package com.minovel.scantreasure.ocr.bean;

import java.util.List;

public class OcrRegionInfo {

    private int ErrorCode = -1;
    private List<OcrResultInfo> Result;
    private int Pid;

    public int getPid() {
        return Pid;
    }

    public void setPid(int pid) {
        Pid = pid;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public List<OcrResultInfo> getResult() {
        return Result;
    }

    public void setResult(List<OcrResultInfo> result) {
        Result = result;
    }
}
