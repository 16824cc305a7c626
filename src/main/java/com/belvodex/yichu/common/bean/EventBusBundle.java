/*
 * Immutable event message in which key names the event and one of two payloads is filled: a string
 * through the first constructor or a Bundle through the second. The payload getter that was not
 * filled returns null.
 */
package com.belvodex.yichu.common.bean;

import android.os.Bundle;

/**
 * EventBus传递的消息：key区分事件，values或bundle携带数据
 */
public class EventBusBundle {
    private String key;
    private String values;
    private Bundle bundle;

    public EventBusBundle(String key, String values) {
        this.key = key;
        this.values = values;
    }

    public EventBusBundle(String key, Bundle bundle) {
        this.key = key;
        this.bundle = bundle;
    }

    public String getKey() {
        return key;
    }

    public String getValues() {
        return values;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
