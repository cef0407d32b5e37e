/*
 * Holds a screen resolution as width and height, built from two ints or parsed from a
 * "WIDTHxHEIGHT" string, and prints it back in that same form.
 */
package com.quavivik.journalbi.journal.model;

import android.text.TextUtils;

import app.core.IdFormatter;

/**
 * 用于解析分辨率的对象
 */
public class BIResolution {
	private int mHeight;
	private int mWidth;
	
	/**
	 * 传入分辨率的宽和高
	 */
	public BIResolution(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
	}
	
	/**
	 * 传入"宽度x高度"的分辨率字符串解析成分辨率对象
	 * 必须是英文的x，否则宽高保持为0
	 */
	public BIResolution(String resolution) {
		if (!TextUtils.isEmpty(resolution)) {
			// "1080x1920" splits into two parts, giving width 1080 and height 1920. "1080X1920" or
			// "1080x" yields one part, so both sizes stay 0.
			String[] divided = resolution.split("x");
			if (divided.length == 2) {
				mWidth = IdFormatter.parseInt(divided[0]);
				mHeight = IdFormatter.parseInt(divided[1]);
			}
		}
	}
	
	/**
	 * 获取分辨率的高度
	 */
	public int getHeight() {
		return mHeight;
	}
	
	/**
	 * 获取分辨率的宽度
	 */
	public int getWidth() {
		return mWidth;
	}

	@Override
	public String toString() {
		// Produces the same "WxH" form that the string constructor parses.
		return mWidth + "x" + mHeight;
	}
}
