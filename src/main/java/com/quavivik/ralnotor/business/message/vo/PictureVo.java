package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

public class PictureVo implements Serializable {
}
