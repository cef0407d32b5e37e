package com.quavivik.ralnotor.module.timetable.vo;

import java.io.Serializable;

public class CourseInfoVO implements Serializable {
}
