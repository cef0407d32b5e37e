/*
 * Pairs a programme id with a subscribed flag, and the accessors drop the m prefix, so their names
 * differ from the field names.
 */
package com.quavivik.ralnotor.business.content.vo;

import android.support.annotation.Keep;


@Keep
public class ProgrammeSubscribeNtfVo {

	private long mProgrammeId;
	private boolean mIsSubscribe;
	
	public long getProgrammeId() {
		return mProgrammeId;
	}
	public void setProgrammeId(long programmeId) {
		this.mProgrammeId = programmeId;
	}
	public boolean isSubscribe() {
		return mIsSubscribe;
	}
	public void setSubscribe(boolean isSubscribe) {
		this.mIsSubscribe = isSubscribe;
	}
	
}
