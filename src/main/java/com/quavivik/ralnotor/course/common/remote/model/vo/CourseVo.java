package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A micro-lesson course in its teacher's list.
 */
public class CourseVo extends BaseCourseVo implements Serializable {

}
