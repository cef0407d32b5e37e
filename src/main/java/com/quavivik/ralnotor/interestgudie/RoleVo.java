package com.quavivik.ralnotor.interestgudie;

import java.io.Serializable;

/**
 * One role of the interest guide (student, office worker, parent, free learner): its id and the
 * resources that show it, each a resource id (drawables, strings and colours).
 */
public class RoleVo implements Serializable {
    private int id;
    private int bgDrawableId;
    private int drawableId;
    private int name;
    private int nameTextColor;
    private int fullBgDrawableId;
    private int buttonBgDrawableId;
    private int desc;
    private int tagSelectBgShape;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBgDrawableId() {
        return bgDrawableId;
    }

    public void setBgDrawableId(int bgDrawableId) {
        this.bgDrawableId = bgDrawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getNameTextColor() {
        return nameTextColor;
    }

    public void setNameTextColor(int nameTextColor) {
        this.nameTextColor = nameTextColor;
    }

    public int getFullBgDrawableId() {
        return fullBgDrawableId;
    }

    public void setFullBgDrawableId(int fullBgDrawableId) {
        this.fullBgDrawableId = fullBgDrawableId;
    }

    public int getButtonBgDrawableId() {
        return buttonBgDrawableId;
    }

    public void setButtonBgDrawableId(int buttonBgDrawableId) {
        this.buttonBgDrawableId = buttonBgDrawableId;
    }

    public int getDesc() {
        return desc;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }

    public int getTagSelectBgShape() {
        return tagSelectBgShape;
    }

    public void setTagSelectBgShape(int tagSelectBgShape) {
        this.tagSelectBgShape = tagSelectBgShape;
    }
}
