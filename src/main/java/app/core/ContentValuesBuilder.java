/*
 * Fluent wrapper that fills one ContentValues through chained typed put calls and hands it back
 * from build.
 */
package app.core;

import android.content.ContentValues;

public class ContentValuesBuilder
{

	private ContentValues values;
	
	/**
	 * Private, so instances come only from create().
	 */
	private ContentValuesBuilder()
	{
		values = new ContentValues();
	}
	
	public static ContentValuesBuilder create()
	{
		return new ContentValuesBuilder();
	}
	
	public ContentValuesBuilder putBoolean(String key, Boolean value)
	{
		values.put(key, value);
		return this;
	}
	
	public ContentValuesBuilder putByte(String key, Byte value)
	{
		values.put(key, value);
		return this;
	}
	
	public ContentValuesBuilder putBlob(String key, byte[] value)
	{
		values.put(key, value);
		return this;
	}
	
	public ContentValuesBuilder putDouble(String key, Double value)
	{
		values.put(key, value);
		return this;
	}
	
	public ContentValuesBuilder putFloat(String key, Float value)
	{
		values.put(key, value);
		return this;
	}

	public ContentValuesBuilder putInteger(String key, Integer value)
	{
		values.put(key, value);
		return this;
	}
	
	public ContentValuesBuilder putLong(String key, Long value)
	{
		values.put(key, value);
		return this;
	}
	
	public ContentValuesBuilder putShort(String key, Short value)
	{
		values.put(key, value);
		return this;
	}
	
	public ContentValuesBuilder putString(String key, String value)
	{
		values.put(key, value);
		return this;
	}
	
	public ContentValuesBuilder putAll(ContentValues contentValues)
	{
		// Copies every entry of the argument, overwriting keys already set here.
		values.putAll(contentValues);
		return this;
	}
	
	public ContentValuesBuilder putNull(String key)
	{
		values.putNull(key);
		return this;
	}
	
	/**
	 * Returns the builder's own instance rather than a copy, so further put calls on this builder
	 * also change the returned ContentValues.
	 */
	public ContentValues build()
	{
		return values;
	}
	
}
