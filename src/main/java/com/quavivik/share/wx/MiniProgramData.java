package com.quavivik.share.wx;

import com.quavivik.share.model.BaseShareMedia;

/**
 * A WeChat mini program shared as the media of a share: the program's user name, the page path
 * inside it and the web page shown where mini programs are not supported.
 */
public class MiniProgramData extends BaseShareMedia {

    public String userName;

    public String path;

    public String webpageUrl;

    /**
     * 0 release, 1 test, 2 preview (WeChat's mini program types).
     */
    public int miniProgramType = 0;

    public MiniProgramData(String userName, String path, String webpageUrl) {
        this.userName = userName;
        this.path = path;
        this.webpageUrl = webpageUrl;
    }
}
