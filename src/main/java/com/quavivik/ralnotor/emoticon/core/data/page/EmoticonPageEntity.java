/*
 * One page of an emoticon grid: its items, grid size, group type, delete-button mode and
 * first-page flag, plus lazy creation of its view. EmoticonPageSetEntity's builder creates these
 * pages, fills each with a slice of the full list and sets the listener that may take over view
 * creation.
 */
package com.quavivik.ralnotor.emoticon.core.data.page;

import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroupType;
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonPageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.ViewFactory;

public class EmoticonPageEntity<T> extends ViewFactory {

    private List<T>  emoticons;
    private int      line;
    private int      row;
    private EmoticonGroupType groupType;
    private DelBtnStatus           delBtnStatus;
    private boolean firstPage;

    /**
     * Where the delete button goes; a shown button uses one grid slot when the page set splits its
     * list.
     */
    public enum DelBtnStatus {

        GONE, // Hide
        FOLLOW,
        LAST;

        /**
         * Compares names, so FOLLOW and LAST return true and only GONE returns false.
         */
        public boolean isShow() {
            return !DelBtnStatus.GONE.toString().equals(this.toString());
        }
    }

    public EmoticonPageEntity() {
        emoticons = Collections.synchronizedList(new ArrayList<T>());
    }

    public EmoticonGroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(EmoticonGroupType groupType) {
        this.groupType = groupType;
    }

    public List<T> getEmoticons() {
        return emoticons;
    }

    /**
     * Copies the items into this page's own list, so later changes to the argument, such as the
     * subList view the page set passes in, do not reach this page.
     */
    public void setEmoticons(List<T> emoticons) {
        this.emoticons.clear();
        this.emoticons.addAll(emoticons);
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public DelBtnStatus getDelBtnStatus() {
        return delBtnStatus;
    }

    public void setDelBtnStatus(DelBtnStatus delBtnStatus) {
        this.delBtnStatus = delBtnStatus;
    }

    public void setFirstPage(boolean isFist) {
        this.firstPage = isFist;
    }

    public boolean isFirstPage() {
        return this.firstPage;
    }

    @Override
    public View createView(ViewGroup container , int position , ViewFactory data) {
        return createPageView(container, position, (EmoticonPageEntity) data);
    }

    /**
     * A set listener builds the view on every call and receives this entity, not the pageEntity
     * argument; without one, a single EmoticonPageView is made with row as its column count,
     * cached, and returned on later calls.
     */
    public View createPageView(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
        if (listener != null) {
            return listener.createView(container, position, this);
        }
        if (getView() == null) {
            EmoticonPageView emoticonPageView = new EmoticonPageView(container.getContext());
            emoticonPageView.setPreviewHelper(getGroupType());
            emoticonPageView.setNumColumns(row);
            setView(emoticonPageView);
        }
        return getView();
    }
}
