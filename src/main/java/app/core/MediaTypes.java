/*
 * String constants for media type names, combined into the type/subtype form by join.
 */
package app.core;

public class MediaTypes {

	public static final String textType = "text";
	public static final String xWorldType = "x-world";
	public static final String applicationType = "application";
	public static final String audioType = "audio";
	public static final String videoType = "video";
	public static final String imageType = "image";
	public static final String ocsType = "ocs";

	public static final String applicationOcsType = join(applicationType, ocsType);

	/**
	 * Puts a slash between the two parts. For example, join("application", "ocs") gives
	 * "application/ocs", which is the value of applicationOcsType.
	 */
	public static String join(String front, String rear) {
		return new StringBuilder(front).append("/").append(rear).toString();
	}
}
