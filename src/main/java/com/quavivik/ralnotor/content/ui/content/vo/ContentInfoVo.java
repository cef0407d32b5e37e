package com.quavivik.ralnotor.content.ui.content.vo;

import java.io.Serializable;

public class ContentInfoVo implements Serializable {
}
