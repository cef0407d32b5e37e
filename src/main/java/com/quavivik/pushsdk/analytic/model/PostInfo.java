/*
 * Holds one analytics event as an immutable record built through a nested Builder. The Builder's
 * constructor takes the per-event values. setDefault() then reads app and device values through
 * AndroidUtils and DeviceUtils using the stored Context. build() copies everything into a PostInfo
 * whose final fields are read through getters. Report calls setDefault() right before build().
 */
package com.quavivik.pushsdk.analytic.model;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.pushsdk.utils.AndroidUtils;

/**
 * Only the Builder holds the Context; a built PostInfo carries plain strings and numbers.
 */
public class PostInfo {

	private final String appkey;

	private final String osVersion;

	private final String deviceId;

	private final String resolution;

	private final String deviceName;

	private final String appVersion;

	private final String network;

	private final String userId;

	private final String time;

	private final String mccmnc;

	private final String channel;

	private final long timestamp;

	private final int eventType;

	private final int eventId;

	private final String eventJson;

	private final String label;

	private final String activity;

	private final int acc;

	/**
	 * Private, so instances come only from Builder.build(). It copies the builder's values at that
	 * moment, so later builder changes do not affect it.
	 */
	private PostInfo(Builder builder) {
		this.appkey = builder.appkey;
		this.osVersion = builder.osVersion;
		this.deviceId = builder.deviceId;
		this.resolution = builder.resolution;
		this.deviceName = builder.deviceName;
		this.appVersion = builder.appVersion;
		this.network = builder.network;
		this.userId = builder.userId;
		this.time = builder.time;
		this.mccmnc = builder.mccmnc;
		this.channel = builder.channel;
		this.timestamp = builder.timestamp;
		this.eventType = builder.eventType;
		this.eventId = builder.eventId;
		this.eventJson = builder.eventJson;
		this.label = builder.label;
		this.activity = builder.activity;
		this.acc = builder.acc;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getResolution() {
		return resolution;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getNetwork() {
		return network;
	}

	public String getUserId() {
		return userId;
	}

	public String getTime() {
		return time;
	}

	public String getMccmnc() {
		return mccmnc;
	}

	public String getChannel() {
		return channel;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getEventType() {
		return eventType;
	}

	public int getEventId() {
		return eventId;
	}

	public String getEventJson() {
		return eventJson;
	}

	public String getLabel() {
		return label;
	}

	public String getActivity() {
		return activity;
	}

	public int getAcc() {
		return acc;
	}

	public static class Builder {

		private String appkey;

		private String osVersion;

		private String deviceId;

		private String resolution;

		private String deviceName;

		private String appVersion;

		private String network;

		private String userId;

		private String time;

		private String mccmnc;

		private String channel;

		private long timestamp;

		private int eventType;

		private int eventId;

		private String eventJson;

		/**
		 * Starts as the empty string, so label is non-null even if setDefault() never runs; the
		 * other strings start null.
		 */
		private String label = "";

		private String activity;

		private int acc;

		private Context context;

		/**
		 * Takes the values that differ per event. eventType, label, acc and the device fields are
		 * left to setDefault() or the setters.
		 */
		public Builder(Context context, int eventId, String userId,
				String activity, String eventJson, String time, long timestamp) {
			this.context = context;
			this.userId = userId;
			this.eventId = eventId;
			this.eventJson = eventJson;
			this.time = time;
			this.timestamp = timestamp;
			this.activity = activity;
		}

		/**
		 * Overwrites app key, channel, OS version, device id, resolution, device name, app
		 * version, network and MCC/MNC. It also resets eventType to 6000, label to "" and acc to
		 * 0, so any of these set earlier is lost; apply overrides after this call. User id, event
		 * id, event JSON, time, timestamp and activity are left as the constructor set them.
		 */
		public void setDefault() {
			setAppKey(AndroidUtils.getAppKey(context));
			setChannel(AndroidUtils.getChannelId(context));
			setOsVersion(DeviceUtils.getOSVersion());
			setDeviceId(DeviceUtils.getDeviceID(context));
			setResolution(AndroidUtils.getDeviceResolution(context));
			setDevicename(DeviceUtils.getDeviceName());
			setAppVersion(AndroidUtils.getAppVersion(context));
			setNetwork(AndroidUtils.getNetwork(context));
			setMccMnc(DeviceUtils.getMCCMNC(context));
			// Every event built after setDefault() carries type 6000; the caller's own event type
			// travels inside the event JSON instead.
			setEventType(6000);
			setLabel("");
			setAcc(0);
		}

		public Builder setAppKey(String appkey) {
			this.appkey = appkey;
			return this;
		}

		public Builder setChannel(String channel) {
			this.channel = channel;
			return this;
		}

		public Builder setOsVersion(String osVersion) {
			this.osVersion = osVersion;
			return this;
		}

		public Builder setDeviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}

		public Builder setResolution(String resolution) {
			this.resolution = resolution;
			return this;
		}

		public Builder setDevicename(String deviceName) {
			this.deviceName = deviceName;
			return this;
		}

		public Builder setAppVersion(String appVersion) {
			this.appVersion = appVersion;
			return this;
		}

		public Builder setNetwork(String network) {
			this.network = network;
			return this;
		}

		public Builder setMccMnc(String mccmnc) {
			this.mccmnc = mccmnc;
			return this;
		}

		public Builder setEventType(int eventType) {
			this.eventType = eventType;
			return this;
		}

		public Builder setLabel(String label) {
			this.label = label;
			return this;
		}

		/**
		 * Replaces the activity passed to the constructor.
		 */
		public Builder setActivity(String activity) {
			this.activity = activity;
			return this;
		}

		public Builder setAcc(int acc) {
			this.acc = acc;
			return this;
		}

		/**
		 * Can be called more than once; each call returns a new PostInfo holding the builder's
		 * current values.
		 */
		public PostInfo build() {
			return new PostInfo(this);
		}
	}

}
