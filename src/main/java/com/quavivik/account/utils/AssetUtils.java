/*
 * Reads files and folder listings from the app's assets, printing and swallowing I/O errors.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@Deprecated
public class AssetUtils {
	/**
	 * Returns null when the asset cannot be opened. Otherwise the caller owns the stream and must
	 * close it.
	 */
	public static InputStream getFromAssets(Context context, String fileName){
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Joins lines without their line breaks, so an asset with "a" and "b" on two lines yields
	 * "ab". Any failure returns an empty string. Try-with-resources closes the readers.
	 */
	public static String getStringFromAssets(Context context, String fileName){
		try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName) );
			BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			String Result = "";
			while((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * An instance method, unlike the others; it returns null if listing fails.
	 */
	public String[] getfileListFromAssets(Context context,String fileName){
		String[] files = null;
		AssetManager am = context.getAssets();
		try {
			files = am.list(fileName);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return files;
	}
}
