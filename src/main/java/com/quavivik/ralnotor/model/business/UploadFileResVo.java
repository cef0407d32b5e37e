package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

/**
 * The result of an image upload: the files stored, the first one being the uploaded image.
 */
public class UploadFileResVo implements Serializable {
    private List<UploadFileItemInfoVo> info;

    public List<UploadFileItemInfoVo> getInfo() {
        return info;
    }
}
