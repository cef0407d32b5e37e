package com.quavivik.ralnotor.content.ui.content.vo;

import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import java.io.Serializable;

/**
 * A content's loaded info, as its detail (ContentDetailFragment) hands it to its host: the content's programme info
 * (setProgramInfoVo is the name ContentInfoLoader, out of the build, fills it under).
 */
public class ContentInfoVo implements Serializable {

    private ProgramInfoVo programInfoVo;

    public void setProgramInfoVo(ProgramInfoVo programInfoVo) {
        this.programInfoVo = programInfoVo;
    }
}
