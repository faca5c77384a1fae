/*
 * Gson model for a list of day records; setData lets the list be swapped before it is written back
 * as JSON. Each DataBean holds one day's values as strings. Only the three jiaban fields have
 * setters, so the other values are fixed by the constructor or by parsing.
 */
package com.eldelio.recordworkhour.entity;

import java.util.List;

/**
 * 记录列表：服务器 getAllRecord 的应答，也是游客记录在本地（"Recordentity" / "Recordentity1"）的存法
 */
public class Recordentity {
    private int code;
    /**
     * Null when the JSON has no data key; readers check for that, as the calendar adapter does.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一天的记录；数值都是十进制文本
     */
    public static class DataBean {
        // yyyy-MM-dd
        private String workingDate;
        private String recordid;
        private String dayDuration;
        private String dayIncome;
        private String unitWage;
        private String remark;
        /**
         * Day and overtime values are decimal text: the calendar and detail lists show them
         * directly, and NodixinAdapter multiplies jiabanTime by jiabanPrice.
         */
        private String jiabanTime;
        private String jiabanPrice;
        private String jiabanBeizhu;

        /**
         * Nine positional strings; passing them in the wrong order still compiles.
         */
        public DataBean(String workingDate, String recordid, String dayDuration, String dayIncome, String unitWage,
                        String remark, String jiabanTime, String jiabanPrice, String jiabanBeizhu) {
            this.workingDate = workingDate;
            this.recordid = recordid;
            this.dayDuration = dayDuration;
            this.dayIncome = dayIncome;
            this.unitWage = unitWage;
            this.remark = remark;
            this.jiabanTime = jiabanTime;
            this.jiabanPrice = jiabanPrice;
            this.jiabanBeizhu = jiabanBeizhu;
        }

        public String getWorkingDate() {
            return workingDate;
        }

        public String getRecordid() {
            return recordid;
        }

        public String getDayDuration() {
            return dayDuration;
        }

        public String getDayIncome() {
            return dayIncome;
        }

        public String getUnitWage() {
            return unitWage;
        }

        public String getRemark() {
            return remark;
        }

        public String getJiabanTime() {
            return jiabanTime;
        }

        public void setJiabanTime(String jiabanTime) {
            this.jiabanTime = jiabanTime;
        }

        public String getJiabanPrice() {
            return jiabanPrice;
        }

        public void setJiabanPrice(String jiabanPrice) {
            this.jiabanPrice = jiabanPrice;
        }

        public String getJiabanBeizhu() {
            return jiabanBeizhu;
        }

        public void setJiabanBeizhu(String jiabanBeizhu) {
            this.jiabanBeizhu = jiabanBeizhu;
        }
    }
}
