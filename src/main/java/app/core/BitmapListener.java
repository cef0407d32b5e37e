/*
 * Callback interface with one hook that receives a loaded Bitmap.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapListener {
	
	void onLoaded(Bitmap bitmap);
}
