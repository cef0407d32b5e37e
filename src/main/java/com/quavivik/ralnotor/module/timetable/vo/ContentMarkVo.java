package com.quavivik.ralnotor.module.timetable.vo;

import java.io.Serializable;

public class ContentMarkVo implements Serializable {
}
