package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class RatingItemInfo implements Serializable {
}
