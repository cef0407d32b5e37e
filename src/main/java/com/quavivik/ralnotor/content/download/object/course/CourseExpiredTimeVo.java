package com.quavivik.ralnotor.content.download.object.course;

import java.io.Serializable;

public class CourseExpiredTimeVo implements Serializable {
}
