package com.quavivik.ralnotor.business.tgroup.reward.object;

import java.io.Serializable;

/**
 * A gift's props as the gift notice's giftInfo JSON carries them: its description in Chinese and
 * in English and its icon.
 */
public class PropsSimpleVo implements Serializable {
    private String descriptionZH_CN;
    private String descriptionEN_US;
    private String ico;

    public String getDescriptionZH_CN() {
        return descriptionZH_CN;
    }

    public String getDescriptionEN_US() {
        return descriptionEN_US;
    }

    public String getIco() {
        return ico;
    }
}
