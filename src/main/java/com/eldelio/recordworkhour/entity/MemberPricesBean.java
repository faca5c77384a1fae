/*
 * Holds the purchase cards shown on the member page: a list of PersonalvipBean, each built from
 * constructor arguments that give per-channel flags and prices, display texts and the lowest
 * price. All card fields are set once in the constructor and only read afterwards.
 */
package com.eldelio.recordworkhour.entity;

import java.util.List;

/**
 * 会员页的套餐卡片，由 MemberPricessBean 按商品名合并各支付渠道而来
 */
public class MemberPricesBean {
    private List<PersonalvipBean> personalvip;

    /**
     * Keeps the passed list itself, so later changes to that list show here too.
     */
    public MemberPricesBean(List<PersonalvipBean> personalvip) {
        this.personalvip = personalvip;
    }

    public List<PersonalvipBean> getPersonalvip() {
        return personalvip;
    }

    public static class PersonalvipBean {
        /**
         * One flag per channel, read alongside zfbprice, wxprice and hfzfbprice.
         */
        private boolean zfbStatus;
        private boolean wxStatus;
        private boolean hfStatus;
        private String id;
        /**
         * Prices are kept as text, as they arrive in MemberPricessBean.
         */
        private String zfbprice;
        private String wxprice;
        private String hfzfbprice;
        private String originalPrice;
        private String day;
        private String mean;
        private String meanyue;
        private String daytitle;
        private String description;
        // 各渠道中的最低价
        private String price;
        /**
         * Not among the constructor parameters, so it stays 0 for every card built here.
         */
        private int vtype;

        /**
         * Argument order matters: fourteen values, three booleans then eleven strings, so two
         * swapped price strings still compile and give a wrong card.
         */
        public PersonalvipBean(boolean zfbStatus, boolean wxStatus, boolean hfStatus, String id, String zfbprice,
                               String wxprice, String hfzfbprice, String originalPrice, String day, String mean,
                               String meanyue, String daytitle, String description, String price) {
            this.zfbStatus = zfbStatus;
            this.wxStatus = wxStatus;
            this.hfStatus = hfStatus;
            this.id = id;
            this.zfbprice = zfbprice;
            this.wxprice = wxprice;
            this.hfzfbprice = hfzfbprice;
            this.originalPrice = originalPrice;
            this.day = day;
            this.mean = mean;
            this.meanyue = meanyue;
            this.daytitle = daytitle;
            this.description = description;
            this.price = price;
        }

        public boolean isZfbStatus() {
            return zfbStatus;
        }

        public boolean isWxStatus() {
            return wxStatus;
        }

        public boolean isHfStatus() {
            return hfStatus;
        }

        public String getId() {
            return id;
        }

        public String getZfbprice() {
            return zfbprice;
        }

        public String getWxprice() {
            return wxprice;
        }

        public String getHfzfbprice() {
            return hfzfbprice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getDay() {
            return day;
        }

        public String getMean() {
            return mean;
        }

        public String getMeanyue() {
            return meanyue;
        }

        public String getDaytitle() {
            return daytitle;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Returns the same field as getPrice.
         */
        public String getMinprice() {
            return price;
        }

        public int getVtype() {
            return vtype;
        }
    }
}
