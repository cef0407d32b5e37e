package com.quavivik.ralnotor.evaluate.model;

import java.io.Serializable;

/**
 * 回复评价的结果: the server's answer to a reply; its content is not read.
 */
public class CCRatingReplyVo implements Serializable {
}
