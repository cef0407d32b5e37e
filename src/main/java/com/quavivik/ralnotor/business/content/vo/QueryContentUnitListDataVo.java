/*
 * Groups a series id with the content items listed under it; both are stored as given, and the
 * list stays null until it is set.
 */
package com.quavivik.ralnotor.business.content.vo;

import android.support.annotation.Keep;

import java.util.List;


@Keep
public class QueryContentUnitListDataVo {

	private long seriesId;
	private List<ContentListItemVo> contentList;
	
	public long getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(long seriesId) {
		this.seriesId = seriesId;
	}
	public List<ContentListItemVo> getContentList() {
		return contentList;
	}
	public void setContentList(List<ContentListItemVo> contentList) {
		this.contentList = contentList;
	}
	
	
}
