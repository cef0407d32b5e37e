package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

public class TGroupStartLiveVo implements Serializable {
}
