package com.quavivik.ralnotor.model.business.group;

import java.io.Serializable;

public class TGroupActiveInfoVo implements Serializable {
}
