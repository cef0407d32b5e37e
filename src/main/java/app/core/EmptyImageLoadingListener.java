package app.core;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Does nothing for the loading events it implements, so subclasses only override the ones they need.
 */
public abstract class EmptyImageLoadingListener extends BaseImageLoadingListener {

	/**
	 * Empty so subclasses need not override this event.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {}

    /**
     * This empty override replaces the base forwarding, so onImageLoadFailed is not called from
     * here unless a subclass calls it.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

    /**
     * Empty as well; onLoadingComplete stays for subclasses to supply.
     */
    @Override
    public void onImageLoadFailed(String imageUri, View view) {}

}
