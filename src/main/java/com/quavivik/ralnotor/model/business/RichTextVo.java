package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * A rich text (an introduction) as the list of its pieces, in reading order.
 */
@Keep
public class RichTextVo implements Serializable {

	private List<RichTextItemVo> contentList;

	public List<RichTextItemVo> getContentList() {
		return contentList;
	}
}
