package app.core;

import java.util.List;

/**
 * The characters that end a word when a tapped word is cut out of its text (spaces, punctuation).
 */
public class FeatureChars {

    public static boolean contains(char c, List<Character> featureChars) {
        return featureChars != null && featureChars.contains(c);
    }
}
