package com.quavivik.ralnotor.evaluate.model;

import java.io.Serializable;

public class CCUserRatingInfoVo implements Serializable {
}
