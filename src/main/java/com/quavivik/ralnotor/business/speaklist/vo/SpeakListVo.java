package com.quavivik.ralnotor.business.speaklist.vo;

import java.io.Serializable;

public class SpeakListVo implements Serializable {
}
