/*
 * Holds one page of course results: total count, page count and the CourseItemVO list, under the
 * JSON keys total, pagecount and items.
 */
package com.quavivik.ralnotor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.DataModel;

@DataModel
public class CourseItemsVO implements Serializable {

	@SerializedName("total")
	private int mTotalCount;
	/**
	 * Starts as an empty list, so getDatas() is not null when the items key is absent;
	 * setDatas(null) or an explicit null in JSON still leaves it null.
	 */
	@SerializedName("items")
	private List<CourseItemVO> mDatas = new ArrayList<CourseItemVO>();
	@SerializedName("pagecount")
	private int pageCount;
	
	public int getTotalCount() {
		return mTotalCount;
	}

	public List<CourseItemVO> getDatas() {
		return mDatas;
	}

	public void setTotalCount(int totalCount) {
		this.mTotalCount = totalCount;
	}

	public void setDatas(List<CourseItemVO> datas) {
		this.mDatas = datas;
	}

	private static final long serialVersionUID = 4773650201573245883L;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	
}
