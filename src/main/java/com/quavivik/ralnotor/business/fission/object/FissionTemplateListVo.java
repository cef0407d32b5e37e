/*
 * Wraps a list of fission templates, and @SerializedName ties the field to the JSON key "items"
 * when Gson reads or writes it.
 */
package com.quavivik.ralnotor.business.fission.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.ralnotor.model.business.FissionTemplateVo;

import java.util.List;


@Keep
public class FissionTemplateListVo {

	@SerializedName("items")
	private List<FissionTemplateVo> items;

	public List<FissionTemplateVo> getItems() {
		return items;
	}

	public void setItems(List<FissionTemplateVo> items) {
		this.items = items;
	}
}
