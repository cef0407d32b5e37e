/*
 * A shared course detail item from the response, adding the ShareType integer read from JSON.
 */
package com.quavivik.ralnotor.model.share;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.ralnotor.model.ShareCourseDetailVo;


@Keep
public class ShareResVO extends ShareCourseDetailVo {
	
	@SerializedName("ShareType")
	public int shareType;

}
