/*
 * Models the server's configuration response, binding each JSON key to an int field or, for ext,
 * to an untyped Object through Gson's SerializedName annotations. Callers read the settings
 * through plain getters, and toString serializes the object back to JSON through JsonUtils3.
 */
package com.quavivik.journalbi.journal.model;

import com.google.gson.annotations.SerializedName;

import app.core.JsonUtils3;
import app.core.UploadResponse;

/**
 * 获取BI服务器端配置信息的Response，日志上传结果信息
 * 
 * 参数	数据类型	描述
 * interval	Integer	页面日志上传间隔时间
 * killme	Integer	不支持该终端，杀死SDK程序
 * session	Integer	session超时时长
 * onlywifi	Integer	只允许在wifi情况下传输（否则一直缓存）
 * sort	Integer	客户端上传数据的排序
 * resumelog	Integer	是否续传失败信息日志
 * ext	Object	Json对象，第三方扩展的数据
 *
 */

public class BILogConfigResponseData extends UploadResponse {
	
	/**
	 * The int fields stay 0 when the response omits their key, so 0 is the value callers see for
	 * an absent setting.
	 */
	@SerializedName("interval")
	private int mInterval;
	
	@SerializedName("killme")
	private int mKillMe;
	
	@SerializedName("onlywifi")
	private int mOnlyWifi;
	
	@SerializedName("session")
	private int mSession;
	
	/**
	 * 上传数据顺序
	 */
	@SerializedName("sort")
	private int mSort;
	
	@SerializedName("resumelog")
	private int mResumeLog;

	/**
	 * Declared as Object, so whatever JSON structure the server sends under ext is kept without a
	 * fixed schema.
	 */
	@SerializedName("ext")
	private Object mExtraData;

	public int getInterval() {
		return mInterval;
	}

	public void setInterval(int interval) {
		this.mInterval = interval;
	}

	public int getKillMe() {
		return mKillMe;
	}

	public void setKillMe(int killMe) {
		this.mKillMe = killMe;
	}

	public int getOnlyWifi() {
		return mOnlyWifi;
	}

	public void setOnlyWifi(int onlyWifi) {
		this.mOnlyWifi = onlyWifi;
	}

	public int getSession() {
		return mSession;
	}

	public void setSession(int session) {
		this.mSession = session;
	}

	public int getSort() {
		return mSort;
	}

	public void setSort(int sort) {
		this.mSort = sort;
	}

	public int getResumeLog() {
		return mResumeLog;
	}

	public void setResumeLog(int resumeLog) {
		this.mResumeLog = resumeLog;
	}

	public Object getExtraData() {
		return mExtraData;
	}

	public void setExtraData(Object extraData) {
		this.mExtraData = extraData;
	}
	
	@Override
	public String toString() {
		// Serializes every annotated field under its JSON key, which gives the same key names the
		// server uses.
		return JsonUtils3.toJson(this);
	}
}
