package com.quavivik.ralnotor.discover.core.weike.data.model;

import java.util.List;

/** A course category of the short-course list's filter, with its sub-categories; isSelect marks the chosen one. */
public class CategoryVo {

    private long categoryId;
    private String categoryName;
    private List<CategoryVo> children;
    public boolean isSelect;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<CategoryVo> getChildren() {
        return children;
    }

    public void setChildren(List<CategoryVo> children) {
        this.children = children;
    }
}
