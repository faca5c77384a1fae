/*
 * Gson model for the goods price reply: code and a flat list of InfoBean rows, with every value
 * kept as a string.
 */
package com.eldelio.recordworkhour.entity;

import java.util.List;

/**
 * 商品价格表（/Publicapi/Goods/getGoosInfoNologin）：每个商品每个支付渠道一条
 */
public class MemberPricessBean {
    private int code;
    /**
     * The same goodsName appears once per payType, so merging by goodsName gives one card per
     * product.
     */
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String goodsName;
        // wx / zfb / hfzfb
        private String payType;
        /**
         * Decimal text, so string order differs from numeric order ("10" sorts before "9").
         */
        private String price;
        private String yuanPrice;
        /**
         * Day count as text; turn it into a number before doing arithmetic with it.
         */
        private String huiyuanDays;
        private String description;
        // 排序权重
        private String quanZhong;

        public String getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPayType() {
            return payType;
        }

        public String getPrice() {
            return price;
        }

        public String getYuanPrice() {
            return yuanPrice;
        }

        public String getHuiyuanDays() {
            return huiyuanDays;
        }

        public String getDescription() {
            return description;
        }

        public String getQuanZhong() {
            return quanZhong;
        }
    }
}
