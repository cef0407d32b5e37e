/*
 * String constants: a key for the download store directory and an empty string.
 */
package app.core;

public class DownloadConstants3 {

	public static final String STORE_DIR_KEY  	= "download_store_dir";
	public static final String EMPTY_STRING		= "";
}
