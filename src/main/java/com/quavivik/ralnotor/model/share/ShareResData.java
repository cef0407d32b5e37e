/*
 * Gson response envelope for a share call, holding a numeric code, a message string, a time string
 * and the list of shared items read from the data key, each with a getter and setter pair.
 */
package com.quavivik.ralnotor.model.share;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;


@Keep
public class ShareResData implements Serializable {

	/**
	 * Fixes the stream identity used by Java serialization instead of letting the runtime compute
	 * one from the class shape.
	 */
	private static final long serialVersionUID = 922575033628395096L;

	@SerializedName("code")
	private int mCode;
	
	@SerializedName("message")
	private String message;
	
	@SerializedName("time")
	private String time;
	
	@SerializedName("data")
	private List<ShareResVO> shareList;

	public List<ShareResVO> getShareList() {
		return shareList;
	}

	public void setShareList(List<ShareResVO> shareList) {
		this.shareList = shareList;
	}

	public int getCode() {
		return mCode;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
