/*
 * Looks up resource ids by name for colors, drawables, ids, layouts and strings in the app's own
 * package.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceIds {

	private static String packageName = null;
	private static Resources resources = null;
	public static int getColorId(Context context, String resName) {
		return getIdentifier(context,resName,"color");
	}
	public static int getDrawableId(Context context, String resName) {
		return getIdentifier(context,resName,"drawable");
	}
	public static int getIdId(Context context, String resName) {
		return getIdentifier(context,resName,"id");
	}

	public static int getLayoutId(Context context, String resName) {
		return getIdentifier(context,resName,"layout");
	}

	public static int getStringId(Context context, String resName) {
		return getIdentifier(context,resName,"string");
	}

	/**
	 * Resources and package name come from the first context passed in and are cached in static
	 * fields, so later calls reuse them whatever context they pass. Resources.getIdentifier
	 * returns 0 when no resource has that name and type.
	 */
	private static int getIdentifier(Context context, String resName, String type) {
		if (resources == null) {
			resources = context.getResources();
		}
		String packageName = getPackageName(context);
		return resources.getIdentifier(resName,type,packageName);
	}

	private static String getPackageName(Context context) {
		if (packageName == null) {
			packageName = context.getPackageName();
		}
		return packageName;
	}
}
