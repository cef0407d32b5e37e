package com.quavivik.ralnotor.module.vo;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * The user's WeChat reminder settings as the server keeps them: remindStruct is the JSON list of
 * reminders (RemindVO, each with its sub reminders) and remindValues the JSON list of the values
 * the user set (RemindItemVO), VALUE_ON or VALUE_OFF per reminder id.
 */
@Keep
public class WechatRemindInfoVO implements Serializable {

    public static final Companion Companion = new Companion();

    private static final int VALUE_ON = 1;
    private static final int VALUE_OFF = 0;

    private String remindStruct;
    private String remindValues;

    public String getRemindStruct() {
        return remindStruct;
    }

    public String getRemindValues() {
        return remindValues;
    }

    public static final class Companion {
        private Companion() {
        }

        public int getValueOn() {
            return VALUE_ON;
        }

        public int getValueOff() {
            return VALUE_OFF;
        }
    }

    @Keep
    public static class RemindVO {
        private long id;
        private String title;
        private List<RemindItemVO> sub;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<RemindItemVO> getSub() {
            return sub;
        }
    }

    @Keep
    public static class RemindItemVO {
        private long id;
        private String title;
        private int value;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
