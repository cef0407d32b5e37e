package com.quavivik.ralnotor.business.person.object;

import java.io.Serializable;

public class IsSellerResVo implements Serializable {
}
