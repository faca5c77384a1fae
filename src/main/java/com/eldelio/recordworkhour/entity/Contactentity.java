/*
 * Gson model for the support and sharing reply: info carries wxcodeUrl and a FenxiangBean holding
 * four share URLs under separate keys. Each getter returns the parsed text as it is.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 客服与分享设置（/Weituyun/Salewxcode/getkefuWx）
 */
public class Contactentity {
    private int code;
    /**
     * Null when the reply has no info object.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String wxcodeUrl;
        /**
         * Null when the JSON has no fenxiang object, so read it before asking for any URL.
         */
        private FenxiangBean fenxiang;

        public String getWxcodeUrl() {
            return wxcodeUrl;
        }

        public FenxiangBean getFenxiang() {
            return fenxiang;
        }
    }

    public static class FenxiangBean {
        private String fenxiangUrl;
        private String hwfenxiangUrl;
        private String vivofenxiangUrl;
        private String oppofenxiangUrl;

        public String getFenxiangUrl() {
            return fenxiangUrl;
        }

        public String getHwfenxiangUrl() {
            return hwfenxiangUrl;
        }

        public String getVivofenxiangUrl() {
            return vivofenxiangUrl;
        }

        public String getOppofenxiangUrl() {
            return oppofenxiangUrl;
        }
    }
}
