package com.eldelio.recordworkhour.entity;

/**
 * 下单结果（Payzfb / Payada createOrder）；Payada 的 info 是再包一层的 JSON 文本
 */
public class Alipayentity {
    private int code;
    private String orderString;
    /**
     * This is text, not an object. Parse it a second time to reach Playentity.Playinfo.
     */
    private String info;

    public int getCode() {
        return code;
    }

    public String getOrderString() {
        return orderString;
    }

    public String getInfo() {
        return info;
    }
}
