/*
 * Nested Gson models for the second-level invitation list, where each ResultBean holds one entry's
 * fields as parsed.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 二级邀请列表的一项
 */
public class SecindInvitationentity {

    /**
     * InfoBean only wraps the ResultBean type and has no fields of its own.
     */
    public static class InfoBean {

        public static class ResultBean {
            private String headTmg;
            private String nickname;
            /**
             * invitePayment is parsed as a double and is 0.0 when the key is missing, while the
             * other fields stay as text.
             */
            private double invitePayment;
            private String phone;
            private String regTime;

            public String getHeadTmg() {
                return headTmg;
            }

            public String getNickname() {
                return nickname;
            }

            public double getInvitePayment() {
                return invitePayment;
            }

            public String getPhone() {
                return phone;
            }

            public String getRegTime() {
                return regTime;
            }
        }
    }
}
