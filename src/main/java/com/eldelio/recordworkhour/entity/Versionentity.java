/*
 * Holds the getversion response, whose single InfoBean carries the version number text and the
 * update notes.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 版本说明（getversion）：versionNumber 为数字文本，与 versionCode 比较
 */
public class Versionentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    // LoginActivity.getversion prints it
    @Override
    public String toString() {
        // A null info prints both parts as null rather than throwing, e.g.
        // "Versionentity{versionNumber=null, updateContent=null}".
        return "Versionentity{versionNumber=" + (info == null ? null : info.versionNumber)
                + ", updateContent=" + (info == null ? null : info.updateContent) + "}";
    }

    public static class InfoBean {
        private String versionNumber;
        private String updateContent;

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getUpdateContent() {
            return updateContent;
        }
    }
}
