/*
 * Holds the data behind a course detail entry: its source ProgrammeItem2Vo, a list of content ids,
 * accumulated content list items and the catalogue unit list. The two ArrayList fields are created
 * once and then changed in place, so a list returned by their getters stays the same object for
 * the item's lifetime. unitList is held by reference and stays null until it is set.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.ContentListItemVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;

import java.util.ArrayList;
import java.util.List;

//课程详情
public class ProgramDetailItem extends ContentInfoHolder {
    private List<Long> contentIds = new ArrayList<>();
    private ProgrammeItem2Vo programmeItem; //数据来源
    private List<ContentListItemVo> contentListItems = new ArrayList<>();
    //目录列表
    private List<ContentUnitListVo> unitList;
    public ProgrammeItem2Vo getProgrammeItem() {
        return programmeItem;
    }

    public void setProgrammeItem(ProgrammeItem2Vo programmeItem) {
        this.programmeItem = programmeItem;
    }

    public List<Long> getContentIds() {
        return contentIds;
    }

    /**
     * Replaces the contents of the existing list instead of swapping in the caller's list, so an
     * earlier reference from getContentIds sees the new ids. An empty argument leaves the list
     * empty.
     */
    public void setContentIds(List<Long> contentIds) {
        this.contentIds.clear();
        if(!CollectionUtils.isEmpty(contentIds)){
            this.contentIds.addAll(contentIds);
        }
    }

    public List<ContentListItemVo> getContentListItems() {
        return contentListItems;
    }

    /**
     * Appends and never clears, so calling it once per loaded page makes the items build up. The
     * argument must not be null, because ArrayList.addAll throws on null.
     */
    public void addContentListItems(List<ContentListItemVo> contentListItems) {
        this.contentListItems.addAll(contentListItems);
    }

    public List<ContentUnitListVo> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<ContentUnitListVo> unitList) {
        this.unitList = unitList;
    }
}
