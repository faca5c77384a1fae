/*
 * Message object for EventBus; msg is set once in the constructor and has no setter.
 */
package com.eldelio.recordworkhour.entity;

/**
 * EventBus 消息
 */
public class FirstEvent {
    private String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
