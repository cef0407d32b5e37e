package com.quavivik.hsrating.model;

import java.io.Serializable;

public class RatingContentResult implements Serializable {
}
