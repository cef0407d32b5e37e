package com.quavivik.ralnotor.model.content;

import java.io.Serializable;

public class ProgramInfoVo implements Serializable {
}
