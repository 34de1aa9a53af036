package com.minovel.scantreasure.bean;

/**
 * Common server reply {code, msg}; code 200 means success.
 */
public class HttpBaseBean {

    /**
     * code : 200
     * msg : 成功
     */

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
