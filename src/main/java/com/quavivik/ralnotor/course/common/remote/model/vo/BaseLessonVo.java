package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A lesson as it is created and updated.
 */
public class BaseLessonVo implements Serializable {

}
