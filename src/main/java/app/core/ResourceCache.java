/*
 * Static helpers that return a URL's content from a local cache file or from the network. An entry
 * counts as complete when the file is non-empty and CacheUtils holds "1" under the file name for
 * "cacheComplete"; fetchCachedToFile can also require the stored Last-Modified value to match the
 * server's. Text requests pass through fetchCachedToFile, which reads the file or downloads the
 * text and writes it back, while ensureCached downloads straight to a file. Default paths sit
 * under the app files directory, per lesson id and online or offline mode of the current item.
 */
package app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.Map;

/**
 * 可缓存的资源管理器
 */
public class ResourceCache {

	// ---------------------------------------
	// fetch ---------------------------------
	// ---------------------------------------

	/**
	 * 取得给定URL的资源, 放到字符串缓冲区, 并返回
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static final String fetchText(String url) throws Exception {
		return fetchTextWithHeaders(url, null, null);
	}

	/**
	 * 取得给定URL的资源, 放到字符串缓冲区, 并返回
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static final String fetchTextWithParams(String url, Map<String, String> params) throws Exception {
		return fetchTextWithHeaders(url, params, null);
	}

	/**
	 * 取得给定URL的资源, 放到字符串缓冲区, 并返回
	 * 
	 * @param url
	 * @param params
	 * @param headers
	 * @return
	 * @throws Exception
	 */
	public static final String fetchTextWithHeaders(String url, Map<String, String> params, Map<String, String> headers)
			throws Exception {
		return fetchCachedToFile(url, params, headers, null, false, null);
	}

	/**
	 * Returns the path holding the content, or null when no text was obtained; the text itself
	 * reaches only the callback, with code 1 and the text, or 0 and null. An empty filePath means
	 * the default lesson cache path.
	 */
	public static final String fetchCachedToFile(String url, Map<String, String> params,
            Map<String, String> headers, ResultCallback4 callback,
            boolean checkLastModified,String filePath) throws Exception {
		boolean valid;
		InputStream input = null;
		String text = null;
		String lastModifiedTime = null;
		String actualPath;
		try {
			String fileName = getFileName(url);
			actualPath = filePath;
			if(TextUtils.isEmpty(filePath)){
				actualPath = getCachePath(url);
			}
			long fileLen = FileUtils3.getFileSize(actualPath);
			// The file name, not the full URL, is the CacheUtils key for both flags.
			String cacheCompleteFlag = CacheUtils.getCache(fileName, "cacheComplete");
			valid = fileLen > 0 && "1".equals(cacheCompleteFlag);

			// With checkLastModified a header request is made: no headers throws ConnectException,
			// and a missing Last-Modified or a different stored value makes the cache stale.
			if (valid && checkLastModified) {
				Map<String, String> httpHeader = TrunkDownloader.fetchHeaders(url, params, headers);
				if (httpHeader == null) {
					throw new ConnectException();
				}
				lastModifiedTime = httpHeader.get("Last-Modified");
				if (!TextUtils.isEmpty(lastModifiedTime)) {
					String cacheLastModifiedTime = CacheUtils.getCache(fileName, "lastModifiedTime");

					valid = null != cacheLastModifiedTime && cacheLastModifiedTime.equals(lastModifiedTime);
				} else {
					valid = false;
				}
			}

			if (valid) {
                input = new FileInputStream(actualPath);
                text = readStream(input);
            } else {
            	text = TrunkDownloader.fetchText(url, params, headers);
            }

			if (text == null) {
				actualPath = null;
            } else {
                // save to local disk
				if (!valid) {				
					// Runs only after a download; the flag records whether the write succeeded,
					// and lastModifiedTime is null unless a header check ran.
					CacheUtils.putCache(fileName, "cacheComplete", FileUtils3.writeToFile(actualPath, text, false) ? "1" : "0");
					CacheUtils.putCache(fileName, "lastModifiedTime", lastModifiedTime);
				}
			}
	
			if (null != callback) {
				callback.onResult(null != text ? 1 : 0, text);
			}

		} finally {
			if (input != null) {
				input.close();
			}
		}

		return actualPath;
	}

	/**
	 * 下载给定URL的数据到指定文件，已有完整缓存时直接返回缓存路径
	 * 
	 * @param url
	 * @param filePath
	 * @return
	 * @throws Exception
	 */

	public static final String ensureCached(String url, String filePath) throws Exception {
		// Returns the path at once when the cache is complete; otherwise it downloads to that path
		// and sets the flag to "1" only for a 2xx status, else "0". The same path is returned
		// either way, so the result alone does not show whether the download succeeded.
		boolean valid = false;
		String fileName=getFileName(url);
		String actualFilePath = filePath;
		if(TextUtils.isEmpty(filePath)){
			actualFilePath = getCachePath(url);
			// Replacing filePath makes the download target the default cache path.
			filePath = actualFilePath;
		}
		long fileLen = FileUtils3.getFileSize(actualFilePath);
		String cacheCompleteFlag = CacheUtils.getCache(fileName, "cacheComplete");

		valid = fileLen > 0 && "1".equals(cacheCompleteFlag);
		if (valid) {
			return actualFilePath;
		}
		
		RestVolleyDownload.DownloadResponse result = TrunkDownloader.download(url,null, filePath);
		if (result != null&&result.statusCode >= 200&&result.statusCode < 300) {
			CacheUtils.putCache(fileName, "cacheComplete", "1");        	
            actualFilePath=filePath;
        }
        else{
        	CacheUtils.putCache(fileName, "cacheComplete", "0");  
        }

		return actualFilePath;
	}
 
	public static final String fetchCached(String url, Map<String, String> params,
            Map<String, String> headers, ResultCallback4 callback,
            boolean checkLastModified) throws Exception {
		return fetchCachedToFile(url, params, headers, callback, checkLastModified, null);
    }
	

	public static String getFileName(String url) {
        // The returned name serves both as the cache file name and as the CacheUtils key.
        String fileName = FileExtensions.getFileName(url);
        Logger.d("download file name:" + fileName);
        return fileName;
    }
	
	public static final boolean isCacheComplete(String url) {
		String fileName = getFileName(url);
		// False for an empty url or derived name; otherwise it is true only when
		// FileUtils3.getFileSize of the argument is positive and the flag is "1".
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
			return false;
		}

		long fileLen = FileUtils3.getFileSize(url);
		String cacheCompleteFlag = CacheUtils.getCache(fileName, "cacheComplete");

		return fileLen > 0 && "1".equals(cacheCompleteFlag);
	}

	// ---------------------------------------
	// utils ---------------------------------
	// ---------------------------------------

	private static String readStream(InputStream inputStream) throws Exception {
		// Lines are appended without line breaks, so newlines are lost; a null stream gives an
		// empty string. The reader uses the default charset and closes all three streams.
		StringBuffer sb = new StringBuffer();
		if (inputStream != null) {
			InputStreamReader inputStreamReader = null;
			BufferedReader reader = null;
			try {
				inputStreamReader = new InputStreamReader(inputStream);
				reader = new BufferedReader(inputStreamReader);
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				if (reader != null) {
					reader.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}
		}
		return sb.toString();
	}

	public static String getCachePath(String url) {
		// getLessonDir ends with a separator, so the file name is appended directly.
		String path = getLessonDir() + getFileName(url);
		Logger.d("path:" + path);
		return path;
	}

    public static String getCacheRootDir() {
        String cacheRoot = "";
        // Uses the external cache directory when external storage is mounted, otherwise the
        // internal one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheRoot = OCSPlayerManager.getInstance().getContext().getExternalCacheDir().getPath();
        }
        else {
            cacheRoot = OCSPlayerManager.getInstance().getContext().getCacheDir().getPath();
        }
        return cacheRoot;
    }

    public static String getLessonDir() {
        String cacheDir = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = OCSPlayerManager.getInstance().getContext().getExternalFilesDir(null).getPath();
        }
        else {
            cacheDir = OCSPlayerManager.getInstance().getContext().getFilesDir().getPath();
        }

        //判断离线还是在线课件
        OCSItemEntity ocsItem = PlayerBusiness.getInstance().getCurrentItem();
        boolean isOnline = ocsItem.mIsOnline;
        return cacheDir + File.separator + ocsItem.mLessonID + File.separator + ( isOnline ? "online" : "offline" ) + File.separator;
    }
}
