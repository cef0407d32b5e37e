/*
 * Finds the range of the word around a text offset for the selection code. A first pass widens the
 * offset to the nearest feature characters on each side. A count of Chinese against other
 * characters in that span then picks a strategy: keep the span, let a locale word BreakIterator
 * find a break, or take one character. The feature character list is static state shared by every
 * caller, set through extensionFeatureChar. The file also holds per-character script tests and a
 * character-count language guess.
 */
package com.quavivik.supermenu.controller;

import android.annotation.TargetApi;
import android.os.Build;

import java.text.BreakIterator;
import java.util.List;
import java.util.Locale;

import app.core.FeatureChars;
import app.core.MenuConfig;

public class SplitController {
	/**
	 * Width of the range splitUnknow returns.
	 */
	static public int UNKNOW_LEN = 0x1;
	static public List<Character> sFeatureCharList;
	static public String DEF_LANG = "en";

	/**
	 * Returns {begin, end}, with end exclusive. When Chinese characters are at least as many as
	 * all others, "cn" is chosen over MenuConfig.defaultLang. An empty span counts as 0 >= 0 and
	 * so also takes the "cn" path. The BreakIterator paths start the range at offset itself, not
	 * at the word start found earlier.
	 */
	public static int[] splitWord(int offset, String str) {
		char[] c = str.toCharArray();
		int[] begin_Last_Offset = splitEnWord(offset, c);

		c = str.substring(begin_Last_Offset[0], begin_Last_Offset[1]).toCharArray();

		int cnCount = 0;
		int otherCount = 0;
		String lang = MenuConfig.defaultLang;
		for (char aC : c) {
			if (isChinese(aC)) {
				cnCount++;
			} else {
				otherCount++;
			}
		}
		lang = cnCount >= otherCount ? "cn" : lang;
		switch (lang) {
		case "en":
		case "de":
		case "fr":
		case "es":
			break;
		case "cn":
			begin_Last_Offset = splitEnWord(Locale.CHINESE, offset, str);
			break;
		case "jp":
			begin_Last_Offset = splitEnWord(Locale.JAPANESE, offset, str);
			break;
		case "kr":
			begin_Last_Offset = splitEnWord(Locale.KOREAN, offset, str);
			break;
		default:
			begin_Last_Offset = splitUnknow(offset);
			break;
		}

		return begin_Last_Offset;
	}

	/**
	 * Measures from offset to the first word boundary after it in the text from offset on. If
	 * there is no such boundary, one character is taken, limited to the string length.
	 */
	private static int[] splitEnWord(Locale locale, int offset, String str) {
		String textFromOffset = str.substring(offset);
		int end = 0;
		int[] begin_Last_Offset = new int[2];
		BreakIterator iter = BreakIterator.getWordInstance(locale);
		iter.setText(textFromOffset);
		iter.first();
		end = iter.next();
		if (end != BreakIterator.DONE) {
			begin_Last_Offset[0] = offset;
			begin_Last_Offset[1] = offset + end;
		} else {
			begin_Last_Offset[0] = offset;
			begin_Last_Offset[1] = Math.min(offset + 1, str.length());
		}

		return begin_Last_Offset;
	}

	/**
	 * Scans left from offset-1 and right from begin for list members. With no member to the left,
	 * begin stays 0; with none to the right, end is the array length. For example, if the list
	 * holds ' ', offset 7 in "hello world" gives {6, 11}.
	 */
	public static int[] splitEnWord(int offset, char[] c) {

		int[] begin_Last_Offset = new int[2];
		for (int i = offset - 0x1; i >= 0; i--) {
			if (FeatureChars.contains(c[i], sFeatureCharList)) {
				begin_Last_Offset[0] = i + 0x1;
				break;
			}
		}
		begin_Last_Offset[1] = c.length;
		for (int i = begin_Last_Offset[0]; i < c.length; i++) {
			if (FeatureChars.contains(c[i], sFeatureCharList)) {
				begin_Last_Offset[1] = i;
				break;
			}
		}
		return begin_Last_Offset;
	}


	@TargetApi(Build.VERSION_CODES.KITKAT)
	public boolean isChinesePunctuation(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS 
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS 
				|| ub == Character.UnicodeBlock.VERTICAL_FORMS) {
			return true;
		} else {
			return false;
		}
	}

	public static int[] splitUnknow(int offset) {
		return new int[] { offset, offset + UNKNOW_LEN };
	}

	/**
	 * Japanese is tested before Chinese, so a character counted as Japanese is never counted as
	 * Chinese. The thresholds use integer division: 5 English letters and 1 other character give 0
	 * >= 5/3 false, then 5/3 > 0, then 5 > 1/2, so the result is "en". An empty array returns
	 * "unknow".
	 */
	public static String getLanguage(char[] c) {
		int engCount = 0;
		int jpCount = 0;
		int krCount = 0;
		int ChCount = 0;
		int otherCount = 0;
		for (char aC : c) {
			if (isEnglishChar(aC)) {
				engCount++;
			} else if (isJapanese(aC)) {
				jpCount++;
			} else if (isChinese(aC)) {
				ChCount++;
			} else if (isKorean(aC)) {
				krCount++;
			} else
				otherCount++;
		}
		if (jpCount == engCount && jpCount == krCount && jpCount == ChCount
				&& jpCount == 0)
			return "unknow";
		if (ChCount == c.length)
			return "cn";
		if (jpCount >= engCount / 3) {
			if (jpCount > krCount) {
				if (jpCount > otherCount / 0x2)
					return "jp";
				else
					return "unknow";
			} else
				return "unknow";
		} else {
			if (engCount / 3 > krCount) {
				if (engCount > otherCount / 0x2)
					return "en";
				else
					return "unknow";
			} else {
				return "unknow";
			}

		}
	}

	private static boolean isChinese(char aC) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(aC);
		return (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || block == Character.UnicodeBlock.GENERAL_PUNCTUATION);
	}

	public static boolean notSpace(char aC) {
		return ' ' != aC;
	}

	/**
	 * Replaces the shared list used by every static split and feature-character test in this
	 * class.
	 */
	public static void extensionFeatureChar(List<Character> featureChars) {
		sFeatureCharList = featureChars;
	}

	public static boolean isFeatureChar(char c) {
		return FeatureChars.contains(c, sFeatureCharList);
	}

	/**
	 * Only ASCII digits, ASCII letters and the apostrophe count.
	 */
	public static boolean isEnglishChar(char c) {
		return (c >= (int) '0' && c <= (int) '9')
				|| (c >= (int) 'A' && c <= (int) 'Z')
				|| (c >= (int) 'a' && c <= (int) 'z') || c == ('\'');
	}

	/**
	 * Inclusive range test on the char value.
	 */
	public static boolean isJapanese(char c) {
		return c >= 0x3040 && c <= 0x30ff;
	}

	public static boolean isKorean(char c) {
		return c >= 0x3130 && c <= 0x318f || c >= 0xac00 && c <= 0xd7af;
	}

	/**
	 * True for a char inside any of the four inclusive ranges below.
	 */
	public static boolean isJpKoCh(char c) {
		return (c >= 0xF900 && c <= 0xFAFF) || (c >= 0xFE30 && c <= 0xFE4F)
				|| (c >= 0x2E00 && c <= 0x2E7F)
				|| (c >= 0x3300 && c <= 0x33FF);
	}
}
