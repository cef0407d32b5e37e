package com.quavivik.ralnotor.content.download.object;

import java.io.Serializable;

public class DownloadInfoExt implements Serializable {
}
