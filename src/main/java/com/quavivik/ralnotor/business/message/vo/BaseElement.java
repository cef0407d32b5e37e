package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

public class BaseElement implements Serializable {
}
