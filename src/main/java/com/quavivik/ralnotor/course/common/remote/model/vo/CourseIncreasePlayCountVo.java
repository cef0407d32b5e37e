package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * The answer to counting a play of a course.
 */
public class CourseIncreasePlayCountVo implements Serializable {

}
