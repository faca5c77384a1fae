/*
 * Gson model whose one value is info.ip; getInfo returns null when the reply has no info object.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 本机公网 IP（/getIp.php）
 */
public class Ipentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String ip;

        public String getIp() {
            return ip;
        }
    }
}
