// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): a span that stands for
// one HTML element of the content, written back as its tag with its attributes.
package org.wordpress.aztec.spans;

import org.wordpress.aztec.AztecAttributes;

public interface IAztecSpan {

    String getTag();

    AztecAttributes getAttributes();

    String getOpeningTag();

    String getClosingTag();

    /** The tags as Kotlin's interface bodies give them to the classes that implement it. */
    final class DefaultImpls {

        private DefaultImpls() {
        }

        public static String getOpeningTag(IAztecSpan span) {
            String attributes = span.getAttributes().toString();
            return "<" + span.getTag() + (attributes.isEmpty() ? "" : " " + attributes) + ">";
        }

        public static String getClosingTag(IAztecSpan span) {
            return "</" + span.getTag() + ">";
        }
    }
}
