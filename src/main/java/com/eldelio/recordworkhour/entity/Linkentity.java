/*
 * Gson model for the online consultation settings: two URLs and four integers read straight from
 * the JSON keys.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 在线客服设置（/Publicapi/User/getZixunSettingsData）
 */
public class Linkentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String zixunUrl;
        private String zixunUrl2;
        private int paiduiNummin;
        /**
         * The integers come as min and max pairs, and each is 0 when its key is missing.
         */
        private int paiduiNummax;
        /**
         * The paidiui spelling must match the JSON key, because Gson maps by field name.
         */
        private int paidiuiTimemin;
        private int paidiuiTimemax;

        public String getZixunUrl() {
            return zixunUrl;
        }

        public String getZixunUrl2() {
            return zixunUrl2;
        }

        public int getPaiduiNummin() {
            return paiduiNummin;
        }

        public int getPaiduiNummax() {
            return paiduiNummax;
        }

        public int getPaidiuiTimemin() {
            return paidiuiTimemin;
        }

        public int getPaidiuiTimemax() {
            return paidiuiTimemax;
        }
    }
}
