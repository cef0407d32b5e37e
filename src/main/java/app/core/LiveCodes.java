/*
 * Holds six public int constants whose values run from 1 to 6, matching each name.
 */
package app.core;

public class LiveCodes
{
	public static final int CODE_ONE = 1;
	public static final int CODE_TWO = 2;
	public static final int CODE_THREE = 3;
	public static final int CODE_FOUR = 4;
	public static final int CODE_FIVE = 5;
	public static final int CODE_SIX = 6;
}
