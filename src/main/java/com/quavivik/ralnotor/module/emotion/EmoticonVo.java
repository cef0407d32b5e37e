package com.quavivik.ralnotor.module.emotion;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import java.io.Serializable;

/**
 * A sticker of a chat message, as its menu (add to favorites) handles it: its key (a URL or a code), whether the key
 * is a URL, the known emoticon and whether it is a favorite already.
 */
public class EmoticonVo implements Serializable {
    private String emoticonKey;
    private boolean httpEmoticon;
    private Emoticon emoticon;
    private boolean collect;

    public String getEmoticonKey() {
        return emoticonKey;
    }

    public void setEmoticonKey(String emoticonKey) {
        this.emoticonKey = emoticonKey;
    }

    public boolean isHttpEmoticon() {
        return httpEmoticon;
    }

    public void setHttpEmoticon(boolean httpEmoticon) {
        this.httpEmoticon = httpEmoticon;
    }

    public Emoticon getEmoticon() {
        return emoticon;
    }

    public void setEmoticon(Emoticon emoticon) {
        this.emoticon = emoticon;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
