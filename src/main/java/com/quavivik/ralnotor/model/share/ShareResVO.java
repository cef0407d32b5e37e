package com.quavivik.ralnotor.model.share;

import com.google.gson.annotations.SerializedName;
import com.quavivik.ralnotor.model.ShareCourseDetailVo;

import app.core.Keep;

@Keep
public class ShareResVO extends ShareCourseDetailVo {
	
	/**
	 * Adds the share type to the inherited fields, read from "ShareType".
	 */
	@SerializedName("ShareType")
	public int shareType;

}
