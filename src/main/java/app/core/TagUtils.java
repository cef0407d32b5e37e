package app.core;

import com.quavivik.hsrating.model.RatingTag;

import java.util.List;

/**
 * Tags of a rating are chosen once: a rating that already has tags keeps them.
 */
public final class TagUtils {
    private TagUtils() {
    }

    public static boolean canSelect(List<RatingTag> tags) {
        return tags == null || tags.isEmpty();
    }
}
