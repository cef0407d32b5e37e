package com.quavivik.ralnotor.evaluate.model;

import java.io.Serializable;

/**
 * 置顶、取消置顶、投诉的结果: the server's answer to a stick, unstick or complaint; its content is not read.
 */
public class CCRatingResultVo implements Serializable {
}
