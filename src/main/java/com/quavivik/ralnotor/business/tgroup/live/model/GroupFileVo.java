package com.quavivik.ralnotor.business.tgroup.live.model;

import java.io.Serializable;

public class GroupFileVo implements Serializable {
}
