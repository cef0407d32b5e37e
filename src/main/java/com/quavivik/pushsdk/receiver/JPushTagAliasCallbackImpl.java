/*
 * Receives JPush results for setting tags or an alias and passes them on to the SDK service. On
 * success (code 0) it saves the requested tags or alias in SharedDatabase, then sends SET_SUCCESS
 * with type "set_tags" or "set_alias" and arg2 "true". Any other code sends type "set_alias_tags"
 * with arg2 "false".
 */
package com.quavivik.pushsdk.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import com.quavivik.database.SharedDatabase;
import com.quavivik.pushsdk.utils.AndroidUtils;

import java.lang.ref.WeakReference;
import java.util.Set;

import app.core.Logger;

public class JPushTagAliasCallbackImpl implements TagAliasCallback {

	private Context context;
	/**
	 * These are held weakly, so the getters return null once the values are collected or were
	 * never set.
	 */
	private WeakReference<Set<String>> tags;
	private WeakReference<String> alias;

	public JPushTagAliasCallbackImpl(Context context) {
		this.context = context;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs = "code[" + code + "] alias[" + (alias == null ? "" : alias)
				+ "] tags" + (tags == null ? "" : tags.toString());
		Log.d("PushSDK", logs);
		switch (code) {
		case 0:
			logs = "Union Push JPush Result: " + code;
			Logger.info("PushSDK", logs);
			// 合并所有的 Tags
			if (getTags() != null) {
				// Tags are joined with commas only between items, so {"a","b"} is stored as "a,b".
				// The alias is saved only when no tags are held.
				int index = 0;
				StringBuilder sb = new StringBuilder();
				for (String tag : getTags()) {
					if (index != 0) {
						sb.append(",");
					}
					sb.append(tag);
					index++;
				}
				SharedDatabase.instance().put("tags",
						sb.toString());
			}
			// 保存 alias
			else {
				if (getAlias() != null) {
					SharedDatabase.instance().put("alias",
							getAlias());
				}
			}
			Bundle params = new Bundle();
			// The type depends on whether the callback's own alias argument is null, not on the
			// stored fields.
			params.putString("type", alias == null ? "set_tags" : "set_alias");
			params.putString("arg1", alias == null ? tags2String(tags) : alias);
			params.putString("arg2", "true");
			AndroidUtils.callService(context, "com.quavivik.pushsdk.server.SET_SUCCESS",
					params, false);
			break;
		default:
			Bundle bundle = new Bundle();
			bundle.putString("type", "set_alias_tags");
			bundle.putString("arg1", alias);
			bundle.putString("arg2", "false");
			AndroidUtils.callService(context, "com.quavivik.pushsdk.server.SET_SUCCESS",
					bundle, false);
			break;
		}
	}

	public void setTags(Set<String> tags) {
		this.tags = new WeakReference<Set<String>>(tags);
	}

	public void setAlias(String alias) {
		this.alias = new WeakReference<String>(alias);
	}

	/**
	 * @return the tags
	 */
	public Set<String> getTags() {
		if (tags != null && tags.get() != null) {
			return tags.get();
		}
		return null;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	public void setTags(WeakReference<Set<String>> tags) {
		this.tags = tags;
	}

	/**
	 * @return the alias
	 */
	public String getAlias() {
		if (alias != null && alias.get() != null) {
			return alias.get();
		}
		return null;
	}

	/**
	 * @param alias
	 *            the alias to set
	 */
	public void setAlias(WeakReference<String> alias) {
		this.alias = alias;
	}
	
	/**
	 * Appends a comma after each tag and then drops the last character, so {"a","b"} gives "a,b",
	 * and null or empty input gives "".
	 */
	private String tags2String(Set<String> tags){
		StringBuilder sb = new StringBuilder();
		if(tags != null){
				for (String tag : tags) {
					sb.append(tag);
					sb.append(",");
				}
			
		}
		if (sb.length() == 0) {
			return "";
		}
		return sb.toString().substring(0, sb.toString().length() - 1);
		
	}

}
