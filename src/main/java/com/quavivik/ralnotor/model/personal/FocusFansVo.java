package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;

public class FocusFansVo implements Serializable {
}
