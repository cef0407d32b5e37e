package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * The answer to saving cards.
 */
public class CreateCardResultVo implements Serializable {

}
