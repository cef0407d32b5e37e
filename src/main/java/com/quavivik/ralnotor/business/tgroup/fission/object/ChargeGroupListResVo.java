package com.quavivik.ralnotor.business.tgroup.fission.object;

import java.io.Serializable;

public class ChargeGroupListResVo implements Serializable {
}
