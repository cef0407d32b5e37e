package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

/**
 * One invitation card template: its id, the template description as JSON text (read by
 * TemplateParser) and the icon shown in the template list.
 */
@Keep
public class FissionTemplateVo {

	private int templateId;
	private String template;
	private String iconImgUrl;

	public int getTemplateId() {
		return templateId;
	}

	public String getTemplate() {
		return template;
	}

	public String getIconImgUrl() {
		return iconImgUrl;
	}
}
