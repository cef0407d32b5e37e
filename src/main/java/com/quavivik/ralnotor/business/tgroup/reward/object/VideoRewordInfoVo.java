package com.quavivik.ralnotor.business.tgroup.reward.object;

import java.io.Serializable;

public class VideoRewordInfoVo implements Serializable {
}
