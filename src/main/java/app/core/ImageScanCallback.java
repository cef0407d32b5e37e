/*
 * Callback for an image scan: start, failure, and completion with the found items and a camera
 * flag.
 */
package app.core;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * 扫描图片回调接口
 */

public abstract class ImageScanCallback {

	public abstract void onScanStart() ;

	public abstract void onScanFailed() ;

	public abstract void onScanComplete(boolean showCamera, List<ImageItem> folderItems) ;
}
