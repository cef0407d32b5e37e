/*
 * Process-wide static store of upgrade settings: two int codes, two inset holders and a text
 * binder, each written by a setter and read by a getter. An int that was never set reads as 0, and
 * an object that was never set reads as null.
 */
package app.core;

/**
 * Application upgrade config class
 * 
 */
public class UpgradeConfig {

	private static int primaryCode;

	private static int secondaryCode;

	private static Insets insets;

	private static ExtendedInsets extendedInsets;

	private static UpgradeTextBinder textBinder;

	public static void setInsets(Insets insets) {
		UpgradeConfig.insets = insets;
	}

	public static void setExtendedInsets(ExtendedInsets insets) {
		UpgradeConfig.extendedInsets = insets;
	}

	public static void setTextBinder(UpgradeTextBinder binder) {
		UpgradeConfig.textBinder = binder;
	}

	public static UpgradeTextBinder getTextBinder() {
		return UpgradeConfig.textBinder;
	}

	public static ExtendedInsets getExtendedInsets() {
		return UpgradeConfig.extendedInsets;
	}

	public static void setSecondaryCode(int resid) {
		UpgradeConfig.secondaryCode = resid;
	}

	public static void setPrimaryCode(int resid) {
		UpgradeConfig.primaryCode = resid;
	}

	public static Insets getInsets() {
		return UpgradeConfig.insets;
	}

	public static int getPrimaryCode() {
		return UpgradeConfig.primaryCode;
	}

	public static int getSecondaryCode() {
		return UpgradeConfig.secondaryCode;
	}
}
