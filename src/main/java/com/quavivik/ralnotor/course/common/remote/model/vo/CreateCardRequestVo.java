package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * The cards of a lesson to save.
 */
public class CreateCardRequestVo implements Serializable {

}
