/*
 * Loads the Arial typeface from the app assets once and caches it in a static field for later
 * calls; if loading fails it returns null, and the next call tries again.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;

public class ArialFont {
	private static Typeface typeface = null;
	
	public static Typeface getArialTypeface(Context context) {
		if (typeface == null) {
			try {
				typeface =  Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return typeface;
	}
}
