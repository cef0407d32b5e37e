package com.quavivik.journalbi.journal.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One neighbouring cell: its id, its location area and its signal in dBm.
 */
public class BITelephonyNeighboringData implements Serializable {

	@SerializedName("cid")
	private int mCID;

	@SerializedName("lac")
	private int mLAC;

	@SerializedName("dbm")
	private int mDbm;

	public BITelephonyNeighboringData(int cid, int lac, int dbm) {
		this.mCID = cid;
		this.mLAC = lac;
		this.mDbm = dbm;
	}
}
