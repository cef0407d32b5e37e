/*
 * Event for activity widgets with codes 1 to 5. It carries a data payload and a TYPE stage that is
 * set separately.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

import app.core.KeepModel;
import app.core.Event;

@KeepModel
public class WidgetEvent extends Event {

    public enum TYPE {
        OPEN_REQUEST,
        OPEN_NOTIFY,
        CLOSE_CALLBACK,
        CLOSE_NOTIFY
    }

    // 打开活动
    public static final int WIDGET_OPEN = 1;
    public static final int WIDGET_END = 2;
    // 数据下发
    public static final int WIDGET_DATA_BROADCAST = 3;
    // 活动离开
    public static final int WIDGET_USER_LEAVE = 4;

    public static final int WIDGET_NOTIFY = 5;

    /**
     * Null until setType is called, because the constructor leaves it unset.
     */
    private TYPE type;

    public WidgetEvent(int code, Object data) {
        super(code, data);
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }
}
