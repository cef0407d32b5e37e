package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * One picture chosen in the image picker: the path of its file.
 */
public class ImageItem implements Serializable {

    public String path;
}
