/*
 * DEFAULT_CONNECTIONS is one below MAX_CONNECTIONS, which makes it 15.
 */
package app.core;

public class DownloadLimits extends BaseConfig {

	public static final int MAX_CONNECTIONS 	= 16;
	public static final int DEFAULT_CONNECTIONS = MAX_CONNECTIONS - 1;
}
