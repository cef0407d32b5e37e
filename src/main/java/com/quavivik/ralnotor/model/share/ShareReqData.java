/*
 * Gson request body that carries a list of share entries under the JSON key ShareList.
 */
package com.quavivik.ralnotor.model.share;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;


@Keep
public class ShareReqData {
	
	@SerializedName("ShareList")
	public List<ShareReqVO> shareList;

}
