/*
 * Compile-time int request codes, inlined into callers. Apart from REQUEST_CODE_NONE, each
 * constant equals the number spelled in its name, running 1 to 19 and then 21 to 23.
 */
package app.core;

public class RequestCodes {

	/**
	 * Negative, so it cannot equal any of the positive codes below.
	 */
	public static final int REQUEST_CODE_NONE = -1;
	/**
	 * Each name spells its value; for example, REQUEST_CODE_TWELVE is 12.
	 */
	public static final int REQUEST_CODE_ONE = 1;
	public static final int REQUEST_CODE_TWO = 2;
	public static final int REQUEST_CODE_THREE = 3;
	public static final int REQUEST_CODE_FOUR = 4;
	public static final int REQUEST_CODE_FIVE = 5;
	public static final int REQUEST_CODE_SIX = 6;
	public static final int REQUEST_CODE_SEVEN = 7;
	public static final int REQUEST_CODE_EIGHT = 8;
	public static final int REQUEST_CODE_NINE = 9;
	public static final int REQUEST_CODE_TEN = 10;
	public static final int REQUEST_CODE_ELEVEN = 11;
	public static final int REQUEST_CODE_TWELVE = 12;
	public static final int REQUEST_CODE_THIRTEEN = 13;
	public static final int REQUEST_CODE_FOURTEEN = 14;
	public static final int REQUEST_CODE_FIFTEEN = 15;
	public static final int REQUEST_CODE_SIXTEEN = 16;
	public static final int REQUEST_CODE_SEVENTEEN = 17;
	public static final int REQUEST_CODE_EIGHTEEN = 18;
	public static final int REQUEST_CODE_NINETEEN = 19;
	/**
	 * The sequence resumes at 21; no constant in this class holds 20.
	 */
	public static final int REQUEST_CODE_TWENTY_ONE = 21;
	public static final int REQUEST_CODE_TWENTY_TWO = 22;
	public static final int REQUEST_CODE_TWENTY_THREE = 23;
}
