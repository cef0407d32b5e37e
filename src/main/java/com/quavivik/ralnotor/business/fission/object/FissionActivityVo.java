package com.quavivik.ralnotor.business.fission.object;

import java.io.Serializable;

public class FissionActivityVo implements Serializable {
}
