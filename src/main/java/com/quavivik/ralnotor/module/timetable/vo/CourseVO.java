package com.quavivik.ralnotor.module.timetable.vo;

import java.io.Serializable;

public class CourseVO implements Serializable {
}
