/*
 * Carries one page of programme items together with a timeline value and a count of remaining
 * entries, and it keeps the list by reference without copying it.
 */
package com.quavivik.ralnotor.business.content.vo;

import android.support.annotation.Keep;

import java.util.List;


@Keep
public class ProgrammeListVo {
	private long lastTimeline;
	/**
	 * The list is protected, so subclasses can reach it directly.
	 */
	protected List<ProgrammeItemVo> programmeList;
	private int remainCount;

	public long getLastTimeline() {
		return lastTimeline;
	}

	public void setLastTimeline(long lastTimeline) {
		this.lastTimeline = lastTimeline;
	}

	public List<ProgrammeItemVo> getProgrammeList() {
		return programmeList;
	}

	public void setProgrammeList(List<ProgrammeItemVo> programmeList) {
		this.programmeList = programmeList;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

}
