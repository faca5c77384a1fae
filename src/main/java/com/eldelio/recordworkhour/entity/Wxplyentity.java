/*
 * Holds the WeChat order creation reply. The payment parameters sit at
 * info.responseData.app_response, and any step on that path can be null when the server puts an
 * error in msg or errorMsg. The six AppResponseBean strings are named like the parameters the
 * WeChat SDK needs to open its payment screen.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 微信下单结果（/Publicapi/Paywx/createOrder）
 */
public class Wxplyentity {
    private String msg;
    private InfoBean info;

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * Holds errorMsg and responseData side by side, so a caller has to look at both.
     */
    public static class InfoBean {
        private String errorMsg;
        private ResponseDataBean responseData;

        public String getErrorMsg() {
            return errorMsg;
        }

        public ResponseDataBean getResponseData() {
            return responseData;
        }
    }

    /**
     * Only a wrapper around app_response.
     */
    public static class ResponseDataBean {
        private AppResponseBean app_response;

        public AppResponseBean getApp_response() {
            return app_response;
        }
    }

    /**
     * All six values are passed through as text. Nothing here checks or signs them.
     */
    public static class AppResponseBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
