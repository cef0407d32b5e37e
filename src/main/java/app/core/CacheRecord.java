/*
 * Holds a key, its string value and a long time; each setter returns this so calls can be chained.
 */
package app.core;

public class CacheRecord {

	public CacheRecord() {
	}

	public CacheRecord(long time, String key, String value) {
		this.time = time;
		this.key = key;
		this.value = value;
	}

	public long time;
	public String key;
	public String value;

	public CacheRecord setTime(long time) {
		this.time = time;
		return this;
	}

	public CacheRecord setKey(String key) {
		this.key = key;
		return this;
	}

	public CacheRecord setValue(String value) {
		this.value = value;
		return this;
	}
}
