package com.quavivik.ralnotor.business.tgroup.reward.object;

import java.io.Serializable;

public class PropsVo implements Serializable {
}
