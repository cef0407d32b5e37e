package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

public class TGroupVideoUsableTimeVo implements Serializable {
}
