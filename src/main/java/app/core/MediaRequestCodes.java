/*
 * One compile-time constant; referencing classes inline its value when compiled.
 */
package app.core;

public class MediaRequestCodes {
	public static final int MEDIA_TYPE_VIDEO = 3;
}
