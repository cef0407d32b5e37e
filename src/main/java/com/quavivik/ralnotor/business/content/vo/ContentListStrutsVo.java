package com.quavivik.ralnotor.business.content.vo;

import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import java.io.Serializable;
import java.util.List;

/**
 * How a programme is laid out: its units, and whether it is shown in the rich style.
 */
public class ContentListStrutsVo implements Serializable {
    private boolean richStyle;
    private List<ContentUnitListVo> unitList;

    public boolean isRichStyle() {
        return richStyle;
    }

    public void setRichStyle(boolean richStyle) {
        this.richStyle = richStyle;
    }

    public List<ContentUnitListVo> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<ContentUnitListVo> unitList) {
        this.unitList = unitList;
    }
}
