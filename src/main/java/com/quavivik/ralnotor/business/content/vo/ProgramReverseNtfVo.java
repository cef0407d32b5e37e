package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

public class ProgramReverseNtfVo implements Serializable {
}
