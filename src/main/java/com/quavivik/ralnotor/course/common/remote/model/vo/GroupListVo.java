package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A page of a user's groups.
 */
public class GroupListVo implements Serializable {

}
