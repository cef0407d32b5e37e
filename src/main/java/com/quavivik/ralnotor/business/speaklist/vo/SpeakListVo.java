package com.quavivik.ralnotor.business.speaklist.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A group's speak list as the media service answers it: each user's speak-type bits.
 */
public class SpeakListVo implements Serializable {
    private List<SpeakListItemVo> speakListItemVoList;

    public List<SpeakListItemVo> getSpeakListItemVoList() {
        return speakListItemVoList;
    }
}
