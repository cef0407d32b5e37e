/*
 * Holds one configuration entry: an integer id, a string key and its string value, and added and
 * updated dates kept as raw strings. Gson fills the capitalised fields from the lower camel case
 * keys named in each SerializedName.
 */
package com.quavivik.ralnotor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.core.DataModel;

@DataModel
public class ConfigurationVO  implements Serializable{

	@SerializedName("configId")
	private int ConfigID;
	@SerializedName("configKey")
	private String ConfigKey;
	@SerializedName("configValue")
	private String ConfigValue;
	@SerializedName("dateAdded")
	private String DateAdded;
	@SerializedName("dateUpdated")
	private String DateUpdated;
	
	public int getConfigID() {
		return ConfigID;
	}

	public void setConfigID(int configID) {
		ConfigID = configID;
	}

	public String getConfigKey() {
		return ConfigKey;
	}

	public void setConfigKey(String configKey) {
		ConfigKey = configKey;
	}

	public String getConfigValue() {
		return ConfigValue;
	}

	public void setConfigValue(String configValue) {
		ConfigValue = configValue;
	}

	public String getDateAdded() {
		return DateAdded;
	}

	public void setDateAdded(String dateAdded) {
		DateAdded = dateAdded;
	}

	public String getDateUpdated() {
		return DateUpdated;
	}

	public void setDateUpdated(String dateUpdated) {
		DateUpdated = dateUpdated;
	}

	/**
	 * Changing this value makes instances serialized before the change fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2621719183554151339L;

}
