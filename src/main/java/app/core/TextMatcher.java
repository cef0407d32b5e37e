/*
 * Decides whether a title matches any '/'-separated segment of a path, using comparisons that grow
 * looser step by step. matchesTitle first tries trimmed case-insensitive equality. Next it tries
 * equality after stripping leading and trailing punctuation runs, then equality after rewriting
 * common English phrases into contracted forms. Last comes a word-by-word comparison that ignores
 * repeated spaces, and the first step that succeeds returns true.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TextMatcher {

	public static final String PATH_SEPARATOR = "/";

	public static boolean matchesAnySegment(String path, String targetTitle) {
		// A null path throws. Empty segments never match, because matchesTitle rejects empty
		// titles.
		String[] parts = path.split(PATH_SEPARATOR);
		for (String p : parts) {
			if (matchesTitle(p, targetTitle)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchesTitle(String title, String targetTitle) {
		if (TextUtils.isEmpty(targetTitle) || TextUtils.isEmpty(title)) {
			return false;
		}
		
		String raw1 = targetTitle.trim();
		String raw2 = title.trim();
		if (raw1.equalsIgnoreCase(raw2)) {
			return true;
		}
		
		// clear punctuation prefix and postfix
		final String regex = "[!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|\\{|\\}|\\?|？|\\.|。|<|>|`|~|=|\\+|;|:|,|，|'|`|\"|‘|’|“|”]+";
		//regex for both Chinese and English
		targetTitle = targetTitle.toLowerCase().trim()
				.replaceAll("^" + regex, "").replaceAll(regex + "$", "");

		// Inside the character class the | separators are literal, so runs of | are stripped too.
		// Only whole runs at either end are removed; for example, “hello!?” becomes hello.
		title = title.toLowerCase().trim()
				.replaceAll("^" + regex, "").replaceAll(regex + "$", "");

		if (targetTitle.equalsIgnoreCase(title)) {
			return true;
		}

		//对包含缩写的英文进行处理
		targetTitle = expandContractions(targetTitle);
		// For example, "i am  here" is rewritten to "i'm  here", which still differs from "i'm
		// here" by its double space, so the word comparison below decides.
		title = expandContractions(title);

		if (targetTitle.trim().equalsIgnoreCase(title.trim())) {
			return true;
		}
		
		//如果不完全相等则逐个单词比较，不区分大小写
		String[] ss1 = targetTitle.split(" ");
		List<String> wordList1 = new ArrayList<String>();
		List<String> wordList2 = new ArrayList<String>();
		for (String s : ss1) {
			if (!s.isEmpty()) {
				wordList1.add(s);
			}
		}

		String[] ss2 = title.split(" ");
		for (String s : ss2) {
			if (!s.isEmpty()) {
				wordList2.add(s);
			}
		}

		// Splitting on single spaces leaves empty strings where spaces repeat. Dropping them makes
		// "i'm  here" and "i'm here" both [i'm, here], which then match.
		if (wordList1.size() != wordList2.size()) {
			return false;
		} else {
			for (int i = 0, len = wordList1.size(); i < len; i++) {
				String word1 = wordList1.get(i);
				String word2 = wordList2.get(i);
				if (!word1.equalsIgnoreCase(word2)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Whole-string phrases are handled first. Otherwise the text is padded with spaces so the
	 * boundary patterns can match at both ends, each full word form is rewritten to its
	 * contraction, and the padding is trimmed. For example, "do not go" becomes " do" + "n't " +
	 * "go ", which trims to "don't go".
	 */
	private static String expandContractions(String str) {
		if ("shall not".equals(str)) {
			str = "shan't";
		} else if ("will not".equals(str)) {
			str = "won't";
		} else if ("cannot".equals(str) || "can not".equals(str)) {
			str = "can't";
		} else {
			str = (" " + str + " ")
					.replaceAll("(\\W)shall(\\W+)not(\\W)", " shan't ")
					.replaceAll("(\\W)will(\\W+)not(\\W)", " won't ")
					.replaceAll("(\\W)can(\\W+)not(\\W)", " can't ")
					.replaceAll("(\\W)cannot(\\W)", " can't ")
					.replaceAll("(\\s)is(\\s)", "'s ")
					.replaceAll("(\\s)am(\\s)", "'m ")
					.replaceAll("(\\s)not(\\s)", "n't ")
					.replaceAll("(\\s)are(\\s)", "'re ")
					.replaceAll("(\\s)should(\\s)", "'d ")
					.replaceAll("(\\s)would(\\s)", "'d ")
					.replaceAll("(\\s)had(\\s)", "'d ")
					.replaceAll("(\\s)will(\\s)", "'ll ")
					.replaceAll("(\\s)has(\\s)", "'s ")
					.replaceAll("(\\s)have(\\s)", "'ve ")
					.replaceAll("mr(\\s)", "mr. ")
					.replaceAll("mrs(\\s)", "mrs. ")
					.replaceAll("ms(\\s)", "ms. ")
					.replaceAll("miss(\\s)", "miss. ")
					.replaceAll("dr(\\s)", "dr. ")
					.replaceAll("(\\W)not$", "n't")
					.replaceAll("(\\W)is$", "'s")
					.replaceAll("(\\W)am$", "'m")
					.replaceAll("(\\W)are$", "'re")
					.replaceAll("(\\W)should$", "'d")
					.replaceAll("(\\W)would$", "'d")
					.replaceAll("(\\W)had$", "'d")
					.replaceAll("(\\W)will$", "'ll")
					.replaceAll("(\\W)has$", "'s")
					.replaceAll("(\\W)have$", "'ve")
					.trim();
		}

		return str;
	}

}
