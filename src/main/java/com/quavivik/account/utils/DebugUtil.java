/*
 * Development aids that append text to a debug file on external storage and describe the active
 * network as a string.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Environment;

import app.core.FileUtils3;
import app.core.NetworkUtils3;

@Deprecated
public class DebugUtil {

	/**
	 * Appends the text plus "---" to debug.txt under HJApp/login on external storage, and never
	 * overwrites what is already there.
	 */
	public static void i(String string) {
		
		FileUtils3.writeToFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HJApp/login/" + "debug" + ".txt",  string+"---", true);
	}
	

	/**
	 * Returns an empty string when there is no active network. Otherwise it returns
	 * comma-separated label:value pairs starting with the type, e.g. type:WIFI followed by the
	 * subtype, state and the other fields.
	 */
	public static String getNetworkInfo(Context ctx) {
		NetworkInfo info = NetworkUtils3.getActiveNetworkInfo(ctx);	
		
		String networkinfo ="";
		if (info != null) {
		// 类型:mobile,WIFI
		    networkinfo += "type:" + info.getTypeName();
		 // 子网络类型
		    networkinfo += ", subTypeName: " + info.getSubtypeName();
		 // 连接状态：连接 连接中 未连接
		    networkinfo += ", state:" + info.getState();
		 // 详细连接状态
		    networkinfo += ", detailedState:" + info.getDetailedState();
		 // 连接失败的原因
		    networkinfo += ", reason:" + info.getReason();
		 // 当type=WIFI,extra=SSID值
		    networkinfo += ", extra:" + info.getExtraInfo();
		 // 是否在使用漫游网络
		    networkinfo += ", roaming:" + info.isRoaming();
		 // 是否故障转移到另一网络
		    networkinfo += ", failover:" + info.isFailover();
		 // 网络是否可用
		    networkinfo += ", isAvailable:" + info.isAvailable();
		 // 是否已连接或正在连接
		    networkinfo += ", isconnectedToProvisioningNetwork:" + info.isConnectedOrConnecting();
		}
		
		return networkinfo;
	}
}
