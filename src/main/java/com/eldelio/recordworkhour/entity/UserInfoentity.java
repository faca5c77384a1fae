/*
 * Holds the getUserInfo response: a status code and an InfoBean with the account's profile,
 * membership and revenue fields. The class only exposes getters and nothing in it assigns a field,
 * so values are set from outside by reflection and otherwise stay at Java defaults. Every field
 * apart from code and vtype is kept as text.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 用户信息（getUserInfo）：code 1 成功，-2 令牌失效；时间为 "yyyy-MM-dd HH:mm:ss"，phone 为 Base64
 */
public class UserInfoentity {
    /**
     * A missing code reads as 0, which is neither the success value 1 nor the -2 for an expired
     * token.
     */
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String account;
        private String nickname;
        private String headTmg;
        private String phone;
        // 会员类型，0 为从未开通
        private int vtype;
        private String accountstatus;
        private String regTime;
        private String dueTime;
        private String invitationUrl;
        private String count;
        private String totalRevenue;
        private String canWithdrawal;

        public String getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getPhone() {
            return phone;
        }

        public int getVtype() {
            return vtype;
        }

        public String getAccountstatus() {
            return accountstatus;
        }

        public String getRegTime() {
            return regTime;
        }

        public String getDueTime() {
            return dueTime;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public String getCount() {
            return count;
        }

        public String getTotalRevenue() {
            return totalRevenue;
        }

        public String getCanWithdrawal() {
            return canWithdrawal;
        }
    }
}
