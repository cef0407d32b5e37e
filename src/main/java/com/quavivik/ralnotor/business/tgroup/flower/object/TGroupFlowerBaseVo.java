package com.quavivik.ralnotor.business.tgroup.flower.object;

import java.io.Serializable;

public class TGroupFlowerBaseVo implements Serializable {
}
