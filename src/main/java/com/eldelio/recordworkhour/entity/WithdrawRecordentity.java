/*
 * Nests the bean for one withdrawal record as InfoBean.ResultBean. The outer two classes have no
 * fields and serve only as namespaces for that path.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 提现记录的一项；status "1" 为待审核
 */
public class WithdrawRecordentity {

    public static class InfoBean {

        public static class ResultBean {
            /**
             * Amount, time and status are all kept as text, exactly as received.
             */
            private String amount;
            private String addtime;
            private String odd;
            private String status;

            public String getAmount() {
                return amount;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getOdd() {
                return odd;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
