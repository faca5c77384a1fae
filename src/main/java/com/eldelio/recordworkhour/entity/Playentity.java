/*
 * Outer holder for two nested Gson models: Playinfo wraps an ExpendBean whose qrcode_url is read
 * from the JSON key of the same name.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 花呗/支付宝扫码下单的 info 内容（Alipayentity.info 再解析一次）
 */
public class Playentity {

    public static class Playinfo {
        private ExpendBean expend;

        public ExpendBean getExpend() {
            return expend;
        }
    }

    public static class ExpendBean {
        private String qrcode_url;

        public String getQrcode_url() {
            return qrcode_url;
        }
    }
}
