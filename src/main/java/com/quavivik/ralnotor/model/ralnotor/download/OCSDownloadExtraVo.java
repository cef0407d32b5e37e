package com.quavivik.ralnotor.model.ralnotor.download;

import java.io.Serializable;

public class OCSDownloadExtraVo implements Serializable {
}
