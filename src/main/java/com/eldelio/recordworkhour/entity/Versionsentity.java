/*
 * Holds the app update response: a code and a DataBean describing whether to prompt, which version
 * to offer, whether the prompt can be closed, a description and a download address. Every DataBean
 * field is a String, so callers have to parse or match the text before comparing versions or
 * flags.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 强制更新信息（/Publicapi/User/getAppUpdateInfo）
 */
public class Versionsentity {
    /**
     * Defaults to 0 when the response has no code.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // 含 "1" 时提示更新
        private String status;
        // 外部版本号，如 "2.3.51"
        private String wai_version;
        // 内部版本号，整数文本
        private String nei_version;
        // 含 "1" 时可关闭
        private String isHide;
        /**
         * Both are plain text with no format checks in this class.
         */
        private String des;
        private String ossurl;

        public String getStatus() {
            return status;
        }

        public String getWai_version() {
            return wai_version;
        }

        public String getNei_version() {
            return nei_version;
        }

        public String getIsHide() {
            return isHide;
        }

        public String getDes() {
            return des;
        }

        public String getOssurl() {
            return ossurl;
        }
    }
}
