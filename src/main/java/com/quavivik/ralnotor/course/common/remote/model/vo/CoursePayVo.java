package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * An order to pay a course: the page that settles it.
 */
public class CoursePayVo implements Serializable {
    private String settlementPayUrl;

    public String getSettlementPayUrl() {
        return settlementPayUrl;
    }
}
