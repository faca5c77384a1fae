/*
 * Gson model for the common server reply; code is 0 when the key is missing.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 通用结果：code == 1 为成功，msg 为提示
 */
public class Codeentity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
