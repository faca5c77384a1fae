/*
 * Holds the two black/white-list flags returned for this device or user.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 黑白名单（/Publicapi/Ad/getAd_H_b）：hcode 1 在黑名单，bcode 1 在白名单
 */
public class Whitenameentity {
    /**
     * An absent flag reads as 0, which is neither list.
     */
    private int hcode;
    private int bcode;

    public int getHcode() {
        return hcode;
    }

    public int getBcode() {
        return bcode;
    }
}
