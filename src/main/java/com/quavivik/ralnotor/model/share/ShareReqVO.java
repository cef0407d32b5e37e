/*
 * One entry of a share request, whose four integer fields Gson maps to the keys EventID, RoomID,
 * GroupID and ShareType.
 */
package com.quavivik.ralnotor.model.share;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;


@Keep
public class ShareReqVO implements Serializable{
	@SerializedName("EventID")
	public int eventID;
	
	@SerializedName("RoomID")
	public int roomID;
	
	@SerializedName("GroupID")
	public int groupID;
	
	@SerializedName("ShareType")
	public int shareType;

}
