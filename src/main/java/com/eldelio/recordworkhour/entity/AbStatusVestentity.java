/*
 * Gson model for a switch-status reply: info holds plain boolean flags, plus switches that each
 * carry a status and an instructions text. Fields keep the JSON key names and only getters are
 * exposed, so instances come from Gson parsing.
 */
package com.eldelio.recordworkhour.entity;

/**
 * 开关状态（/Newtool/Onoff/getOnAbStatus）
 */
public class AbStatusVestentity {
    /**
     * Null when the reply has no info object, so check it before reading any flag.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * Boolean flags stay false when their key is missing from the JSON.
         */
        private boolean quanju;
        private boolean c201;
        private boolean c202;
        private boolean c203;
        private boolean c206;
        private boolean c207;
        private boolean c208;
        private boolean c301;
        private boolean c302;
        private boolean c303;
        /**
         * Object-valued switches stay null when their key is missing, unlike the boolean flags.
         */
        private SwitchBean c204;
        private SwitchBean c205;
        private SwitchBean c300;
        private SwitchBean c306;
        private SwitchBean c801;
        private SwitchBean c802;

        public boolean isQuanju() {
            return quanju;
        }

        public boolean isC201() {
            return c201;
        }

        public boolean isC202() {
            return c202;
        }

        public boolean isC203() {
            return c203;
        }

        public boolean isC206() {
            return c206;
        }

        public boolean isC207() {
            return c207;
        }

        public boolean isC208() {
            return c208;
        }

        public boolean isC301() {
            return c301;
        }

        public boolean isC302() {
            return c302;
        }

        public boolean isC303() {
            return c303;
        }

        public SwitchBean getC204() {
            return c204;
        }

        public SwitchBean getC205() {
            return c205;
        }

        public SwitchBean getC300() {
            return c300;
        }

        public SwitchBean getC306() {
            return c306;
        }

        public SwitchBean getC801() {
            return c801;
        }

        public SwitchBean getC802() {
            return c802;
        }
    }

    /**
     * 带说明的开关
     */
    public static class SwitchBean {
        /**
         * false when the key is missing, so a switch without a status reads as off.
         */
        private boolean status;
        private String instructions;

        public boolean isStatus() {
            return status;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
