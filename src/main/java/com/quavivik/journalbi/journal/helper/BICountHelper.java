/*
 * Keeps per-type running counters in memory and persists each one to preferences. initCounts loads
 * every counter from its preference key, and incrementCount bumps a counter and writes the new
 * value back. All methods lock BICountHelper.class, so loads and increments never interleave.
 * initCounts must run before the first increment; otherwise a counter starting at 0 would store 1
 * over the saved value.
 */
package com.quavivik.journalbi.journal.helper;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

import java.util.concurrent.atomic.AtomicLong;

import app.core.BILogger;

public class BICountHelper{

	/**
	 * Each constant holds the same AtomicLong object as the matching static field below, so the
	 * count lives in one shared object for each type.
	 */
	public enum CountType{
		CLIENT(clientCountKey, clientCount),
		ACTIVITY(activityCountKey, activityCount),
		EVENT(eventCountKey, eventCount),
		ERROR(errorCountKey, errorCount),
		TOTAL(totalCountKey, totalCount);
		private String mBIPreferenceKey;
		private AtomicLong mCountValue;

		private CountType(String key, AtomicLong countValue){
			mBIPreferenceKey = key;
			mCountValue = countValue;
		}
		
		public String getBIPreferenceKey(){
			return mBIPreferenceKey;
		}
		
		public AtomicLong getCountValue(){
			return mCountValue;
		}
	}

	private static final String clientCountKey = "bi_preference_key_client_count";
	private static final String activityCountKey = "bi_preference_key_activity_count";
	private static final String eventCountKey = "bi_preference_key_event_count";
	private static final String errorCountKey = "bi_preference_key_error_count";
	private static final String totalCountKey = "bi_preference_key_total_count";

	private static AtomicLong clientCount = new AtomicLong();
	private static AtomicLong activityCount = new AtomicLong();
	private static AtomicLong eventCount = new AtomicLong();
	private static AtomicLong errorCount = new AtomicLong();
	private static AtomicLong totalCount = new AtomicLong(); // 总数

	/**
	 * 初始化各个计数器
	 */
	public static void initCounts(Context context) {
		// The class lock is taken here and then re-entered by the static synchronized loadCount,
		// which locks the same class object.
		synchronized (BICountHelper.class) {
			BILogger.logInfo("BICountHelper init.");
			CountType[] types = CountType.values();
			for(CountType type : types){
				loadCount(context, type);
			}
		}
	}

	/**
	 * 从preference里读取出count值
	 */
	public static synchronized void loadCount(Context context, CountType type){
		PreferenceHelper helper = PreferenceHelper.getInstance(context);
		// A key that has never been saved reads as 0, so a fresh install starts every counter at
		// zero.
		type.getCountValue().set(helper.getLong(type.getBIPreferenceKey(), 0L));
	}
	
	/**
	 * 计数器+1并保存到preference里
	 */
	public static synchronized long incrementCount(Context context, CountType type){
		PreferenceHelper helper = PreferenceHelper.getInstance(context);
		// The value returned is the one from before the increment, while the incremented value is
		// stored. For example, memory 5 becomes 6, 6 is stored and 5 is returned.
		long value = type.getCountValue().getAndIncrement();
		// Storing inside the class lock keeps the saved value equal to the in-memory count even
		// when several threads increment at once.
		helper.putLong(type.getBIPreferenceKey(), value + 1);
		return value;
	}	
}
