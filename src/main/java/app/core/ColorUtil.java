/*
 * Parses color strings into ARGB ints and splits an ARGB int into its four channels.
 */
package app.core;

import android.graphics.Color;

public class ColorUtil {
	private static String TAG = "ColorUtil";
	public static int parseColorOrZero(String colorStr) {
		// Unparseable input gives 0, which cannot be told apart from a valid fully transparent
		// black such as "#00000000".
		int temp = 0;
		try {
			temp = Color.parseColor(colorStr);
		} catch (Exception e) {
			Logger.logError(TAG, "color String is invalid...");
		}
		return temp;
	}
	
	public static int[] splitColor(int color){
		// Channels are in alpha, red, green, blue order, e.g. 0xFF336699 gives {255, 51, 102,
		// 153}.
		int[] colorFragment = new int[4];
		try {
			colorFragment[0] = Color.alpha(color);
			colorFragment[1] = Color.red(color);
			colorFragment[2] = Color.green(color);
			colorFragment[3] = Color.blue(color);
		} catch (Exception e) {
			Logger.logError(TAG, "color String is invalid...");
			e.printStackTrace();
		}
		return colorFragment;
	}
}
