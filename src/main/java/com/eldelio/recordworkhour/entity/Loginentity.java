/*
 * Gson model for the login and quick-login replies: code and msg, plus info holding userToken.
 * getInfo returns null when the reply has no info object.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 登录结果：code == 1 时 info.userToken 为用户令牌
 */
public class Loginentity {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * Null when info has no userToken key.
         */
        private String userToken;

        public String getUserToken() {
            return userToken;
        }
    }
}
