package com.quavivik.ralnotor.personal.vo;

import java.io.Serializable;

/**
 * The answer to deleting a video message from one's home page; its arrival alone means done.
 */
public class VideoDeletedVO implements Serializable {
}
