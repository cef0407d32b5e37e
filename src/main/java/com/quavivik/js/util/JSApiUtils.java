/*
 * Chooses the file-upload URL for the app's configured environment.
 */
package com.quavivik.js.util;

import app.core.AppConfig6;

public class JSApiUtils {
    
    private static final String URL_UPLOAD_FILE_BETA = "http://files.example/v1/file";
    
	private static final String URL_UPLOAD_FILE_ALPHA = "http://qa.files.example/v1/file";
	
	private static final String URL_UPLOAD_FILE_RELEASE = "https://files.example/v1/file";
	
    /**
     * 设置http网络请求的协议
     * @param protocol http/https
     */
    @Deprecated
    public static void setNetworkProtocol(String protocol) {
        
    }
    
    /**
     * Beta and alpha have their own hosts over plain http, while release and any unlisted
     * environment get the https release URL. A null environment would make the enum switch throw
     * NullPointerException before default is reached.
     */
    public static String getUploadUrl() {
    	
        switch (AppConfig6.getInstance().getEnvironment()) {
        
        case ENV_BETA:
        	return URL_UPLOAD_FILE_BETA;
        	
        case ENV_ALPHA:
        	return URL_UPLOAD_FILE_ALPHA;
        	
        case ENV_RELEASE:
        	return URL_UPLOAD_FILE_RELEASE;
        
        default:
        	return URL_UPLOAD_FILE_RELEASE;
        }
    }
}
