// Stand-in for the Aztec rich text editor's attribute set (org.wordpress.aztec, not served by Maven Central): the
// attributes of one tag of the content, such as an image's src.
package org.wordpress.aztec;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class AztecAttributes extends AttributesImpl {

    public AztecAttributes() {
    }

    public AztecAttributes(Attributes attributes) {
        super(attributes);
    }
}
