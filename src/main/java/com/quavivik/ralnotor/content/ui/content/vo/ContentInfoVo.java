package com.quavivik.ralnotor.content.ui.content.vo;

import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.business.group.object.GroupStatBaseInfo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import java.io.Serializable;

/**
 * A content's loaded info, as ContentInfoLoader builds it and the content's detail (ContentDetailFragment) hands it to
 * its host: the content's programme info, its group's, and the programme (series) it belongs to with its layout.
 */
public class ContentInfoVo implements Serializable {

    private ProgramInfoVo programInfoVo;
    private GroupStatBaseInfo groupStatBaseInfo;
    private ProgrammeItem2Vo programmeInfoVo;
    private ContentListStrutsVo contentListStrutsVo;

    public ProgramInfoVo getProgramInfoVo() {
        return programInfoVo;
    }

    public void setProgramInfoVo(ProgramInfoVo programInfoVo) {
        this.programInfoVo = programInfoVo;
    }

    public GroupStatBaseInfo getGroupStatBaseInfo() {
        return groupStatBaseInfo;
    }

    public void setGroupStatBaseInfo(GroupStatBaseInfo groupStatBaseInfo) {
        this.groupStatBaseInfo = groupStatBaseInfo;
    }

    public void setProgrammeInfoVo(ProgrammeItem2Vo programmeInfoVo) {
        this.programmeInfoVo = programmeInfoVo;
    }

    public void setContentListStrutsVo(ContentListStrutsVo contentListStrutsVo) {
        this.contentListStrutsVo = contentListStrutsVo;
    }
}
