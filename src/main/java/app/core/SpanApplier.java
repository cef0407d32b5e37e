package app.core;

import android.text.SpannableStringBuilder;

/**
 * Contract for adding spans to a builder using a given HtmlParser.
 */
public interface SpanApplier {
    public void apply(HtmlParser parser, SpannableStringBuilder sb);
}
