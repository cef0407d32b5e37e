/*
 * Holds one invitation poster template: its background, example and icon image URLs, a sign naming
 * the page template, a numeric templateId and a title. All fields use plain getters and setters
 * with no checks.
 */
package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;


@Keep
public class InvitationCardStyleVo {
	
	/**
	 * Both constants are candidate values of the sign field.
	 */
	public static final String SIGN_STYLE_BLACK = "headstyleappblack";//亮色样式
	
	public static final String SIGN_STYLE_WHITE = "headstyleappwhite";//暗色样式
	
	/**
	 * 海报模板背景图url
	 */
	private String backgroundImgUrl;
	
	/**
	 * 海报模板图url
	 */
	private String exampleImgUrl;

	/**
	 * 海报模板样式图标url
	 */
	private String iconImgUrl;
	
	/**
	 * 页面模板标识
	 */
	private String sign;
	
	/**
	 * 模板id
	 */
	private int templateId;
	
	/**
	 * 页面模板标题
	 */
	private String title;

	public String getBackgroundImgUrl() {
		return backgroundImgUrl;
	}

	public void setBackgroundImgUrl(String backgroundImgUrl) {
		this.backgroundImgUrl = backgroundImgUrl;
	}

	public String getExampleImgUrl() {
		return exampleImgUrl;
	}

	public void setExampleImgUrl(String exampleImgUrl) {
		this.exampleImgUrl = exampleImgUrl;
	}

	public String getIconImgUrl() {
		return iconImgUrl;
	}

	public void setIconImgUrl(String iconImgUrl) {
		this.iconImgUrl = iconImgUrl;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
