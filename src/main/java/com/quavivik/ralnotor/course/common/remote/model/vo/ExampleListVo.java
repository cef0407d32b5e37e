package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of sample micro-lessons.
 */
public class ExampleListVo implements Serializable {
    private List<ExampleVo> items;

    public List<ExampleVo> getItems() {
        return items;
    }
}
