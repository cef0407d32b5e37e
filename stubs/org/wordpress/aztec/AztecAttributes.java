// Stand-in for the Aztec rich text editor's attribute set (org.wordpress.aztec, not served by Maven Central): the
// attributes of one tag of the content, such as an image's src.
package org.wordpress.aztec;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class AztecAttributes extends AttributesImpl {

    public AztecAttributes() {
    }

    public AztecAttributes(Attributes attributes) {
        super(attributes);
    }

    /** Kotlin's form of the constructor with its argument left out (bit 1 of mask): no attributes. */
    public AztecAttributes(AttributesImpl attributes, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new AttributesImpl() : attributes);
    }

    public boolean hasAttribute(String name) {
        return getIndex(name) >= 0;
    }

    public void setAttribute(String name, String value) {
        int index = getIndex(name);
        if (index >= 0) {
            setValue(index, value);
        } else {
            addAttribute("", name, name, "string", value);
        }
    }

    public void removeAttribute(String name) {
        int index = getIndex(name);
        if (index >= 0) {
            removeAttribute(index);
        }
    }

    /** The attributes as they stand in an HTML tag: name="value", separated by spaces. */
    @Override
    public String toString() {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < getLength(); i++) {
            if (i > 0) {
                html.append(' ');
            }
            html.append(getQName(i)).append("=\"").append(getValue(i)).append('"');
        }
        return html.toString();
    }
}
