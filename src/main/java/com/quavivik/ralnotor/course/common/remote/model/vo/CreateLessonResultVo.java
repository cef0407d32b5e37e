package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * The lesson that a create request made.
 */
public class CreateLessonResultVo implements Serializable {

}
