package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * Extra data of a post; for homework and test papers the paper details.
 */
public class TopicExtendVO implements Serializable {
    private PaperWorkExtendVO paperWorkExtend;

    public PaperWorkExtendVO getPaperWorkExtend() {
        return paperWorkExtend;
    }

    public void setPaperWorkExtend(PaperWorkExtendVO paperWorkExtend) {
        this.paperWorkExtend = paperWorkExtend;
    }
}
