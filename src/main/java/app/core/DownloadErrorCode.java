/*
 * Defines the integer error codes used for downloads, plus a table from each code to its constant
 * name so a code can be logged by name. The codes run from 0 for success through 0x0f with no
 * gaps. The table is filled once, when the class loads.
 */
package app.core;

import android.util.SparseArray;

/**
 * 错误码
 */
public class DownloadErrorCode {

	public static final int ERROR_SUCCESS = 0;			//成功
	
	public static final int ERROR_UNKNOWN = 0x01;		//未知错误
	
	public static final int ERROR_NETWORK = 0x02;		//网络错误
	
	public static final int ERROR_IO = 0x03;			//磁盘错误
	
	public static final int ERROR_TIMEOUT = 0x04;		//超时
	
	public static final int ERROR_NOMEMORY = 0x05;		//内存溢出
	
	public static final int ERROR_DUPLICATE_DOWNLOAD = 0x06;	//重复下载
	
	public static final int ERROR_FILE_EXIST = 0x07;	//文件已存在
	
	public static final int ERROR_SDCARD_INVALID = 0x08;	//SDCARD无效
	
	public static final int ERROR_SDCARD_FULL = 0x09;	//SDCARD满
	
	public static final int ERROR_INVALID_URL = 0x0A;	//非法URL

	public static final int ERROR_UNZIP = 0x0B;	//解压错误
	
	public static final int ERROR_DECODE = 0x0c; //解码错误
	
	public static final int ERROR_NETWORK_DISALLOW = 0x0d; //网络不允许
	
	public static final int ERROR_MD5_NOT_MATCH = 0x0e; //MD5不匹配
	
	public static final int ERROR_NOT_WIFI = 0x0f; //不是wifi状态
	
	/**
	 * Look a code up with ERROR_MESSAGES.get(code). A code that was never appended, such as 0x10,
	 * returns null.
	 */
	public static final SparseArray<String> ERROR_MESSAGES = new SparseArray<String>();
	
	static {
		// Codes are appended in ascending order, which lets SparseArray.append add each entry at
		// the end instead of searching for its slot. A lower key appended later would still be
		// stored, but through a sorted insert.
		ERROR_MESSAGES.append(ERROR_SUCCESS, "ERROR_SUCCESS");
		
		ERROR_MESSAGES.append(ERROR_UNKNOWN, "ERROR_UNKNOWN");
		
		ERROR_MESSAGES.append(ERROR_NETWORK, "ERROR_NETWORK");
		
		ERROR_MESSAGES.append(ERROR_IO, "ERROR_IO");
		
		ERROR_MESSAGES.append(ERROR_TIMEOUT, "ERROR_TIMEOUT");
		
		ERROR_MESSAGES.append(ERROR_NOMEMORY, "ERROR_NOMEMORY");
		
		ERROR_MESSAGES.append(ERROR_DUPLICATE_DOWNLOAD, "ERROR_DUPLICATE_DOWNLOAD");
		
		ERROR_MESSAGES.append(ERROR_FILE_EXIST, "ERROR_FILE_EXIST");
		
		ERROR_MESSAGES.append(ERROR_SDCARD_INVALID, "ERROR_SDCARD_INVALID");
		
		ERROR_MESSAGES.append(ERROR_SDCARD_FULL, "ERROR_SDCARD_FULL");
		
		ERROR_MESSAGES.append(ERROR_INVALID_URL, "ERROR_INVALID_URL");
		
		ERROR_MESSAGES.append(ERROR_UNZIP, "ERROR_UNZIP");
		
		ERROR_MESSAGES.append(ERROR_DECODE, "ERROR_DECODE");
		
		ERROR_MESSAGES.append(ERROR_NETWORK_DISALLOW, "ERROR_NETWORK_DISALLOW");
		
		ERROR_MESSAGES.append(ERROR_MD5_NOT_MATCH, "ERROR_MD5_NOT_MATCH");
		
		ERROR_MESSAGES.append(ERROR_NOT_WIFI, "ERROR_NOT_WIFI");
	}
	
}
