package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * How a course is paid: whether the app's fast pay is on, and the pay mode to ask the pay page for.
 */
public class CoursePaySwitchVo implements Serializable {
    private boolean appFaskPay;
    private int appFastPay;

    public boolean isAppFaskPay() {
        return appFaskPay;
    }

    public int getAppFastPay() {
        return appFastPay;
    }
}
