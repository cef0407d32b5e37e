package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

/**
 * A category a group can belong to, with its sub-categories.
 */
public class GroupCategoryDetailVo implements Serializable {
    private int categoryId;
    private String categoryName;
    private boolean select;
    private List<GroupCategoryDetailVo> categoryDetailVoList;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<GroupCategoryDetailVo> getCategoryDetailVoList() {
        return categoryDetailVoList;
    }

    public void setCategoryDetailVoList(List<GroupCategoryDetailVo> categoryDetailVoList) {
        this.categoryDetailVoList = categoryDetailVoList;
    }
}
