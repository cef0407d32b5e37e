// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): a media span that takes
// the editor's whole width, at its nesting level in the content's blocks.
package org.wordpress.aztec.spans;

public interface IAztecFullWidthImageSpan {

    int getNestingLevel();

    void setNestingLevel(int nestingLevel);
}
