package com.leon.base.base;

/**
 * The common answer of the app's server: code 0 is success, anything else an error described by msg.
 */
public class BaseResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
