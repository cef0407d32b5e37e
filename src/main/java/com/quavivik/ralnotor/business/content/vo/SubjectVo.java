package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

public class SubjectVo implements Serializable {
}
