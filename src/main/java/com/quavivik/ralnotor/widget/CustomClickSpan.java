/*
 * A clickable text span that carries a URL and hands it to an OnURLSpanClickListener, gated by a
 * URLSpanClickable flag. While that flag is false, a tap only sets it to true instead of reporting
 * the URL. Only the URL goes into a Parcel; the gate and listener are passed in again when
 * rebuilding from one.
 */
package com.quavivik.ralnotor.widget;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickSpan extends ClickableSpan implements ParcelableSpan {  

	String url;
	URLSpanClickable urlSpanClickable;

	public CustomClickSpan(String url,URLSpanClickable clickable,OnURLSpanClickListener listener) {  
        this.url = url;  
        this.urlSpanClickable = clickable;
        this.urlSpanClickListener = listener;
    }  

	/**
	 * Reads back the single string written by writeToParcel.
	 */
	public CustomClickSpan(Parcel src,URLSpanClickable clickable,OnURLSpanClickListener listener)
	{
		url = src.readString();
		this.urlSpanClickable = clickable;
        this.urlSpanClickListener = listener;
	}
	

	OnURLSpanClickListener urlSpanClickListener;
	
	@Override
	public void onClick(View widget) {
		// With no gate object, taps do nothing.
		if (urlSpanClickable != null) {
			if(urlSpanClickable.getIsClickUrlable())
			{
				urlSpanClickListener.onClick(url);
			}else
			{
				urlSpanClickable.setIsClickUrlable(true);
			}
		}

	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}

	@Override
	public int getSpanTypeId() {
		return 11;
	}
	
	public String getURL() {
		return url;
	}
	
	@Override
	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}
	@Override
	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}  
  
}
