package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

public class CourseStatusChangeNtfVo implements Serializable {
}
