package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The rules that turn a web URL into an app scheme. Each rule matches the URL's path (and, for
 * parameters the path lacks, its query) by pattern and fills the placeholders of its scheme.
 */
@Keep
public class UrlMatchingVo {

	private List<SchemeInfo> data;

	public List<SchemeInfo> getData() {
		return data;
	}

	@Keep
	public static class SchemeInfo {
		private String pathTemplate;
		private String queryTemplate;
		private String scheme;

		public String getPathTemplate() {
			return pathTemplate;
		}

		public String getQueryTemplate() {
			return queryTemplate;
		}

		public String getScheme() {
			return scheme;
		}
	}
}
