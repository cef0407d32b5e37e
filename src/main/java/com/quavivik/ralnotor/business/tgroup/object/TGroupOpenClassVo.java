package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

public class TGroupOpenClassVo implements Serializable {
}
