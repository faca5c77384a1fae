/*
 * Holder for the Gson model of one material list entry: InfoBean with creTime, logoName, imgUrl
 * and logoUrl, all kept as strings and only read through getters.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 素材列表的一项
 */
public class Resourcesentity {

    public static class InfoBean {
        private String creTime;
        private String logoName;
        private String imgUrl;
        private String logoUrl;

        public String getCreTime() {
            return creTime;
        }

        public String getLogoName() {
            return logoName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }
}
