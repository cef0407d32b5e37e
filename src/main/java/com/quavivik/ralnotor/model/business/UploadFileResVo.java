package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class UploadFileResVo implements Serializable {
}
