/*
 * Matches Aztec elements whose "id" attribute equals the given audio id exactly.
 */
package app.core

import org.wordpress.aztec.AztecText
import org.xml.sax.Attributes

class AudioIdPredicate(val audioId: String) : AztecText.AttributePredicate {
    override fun matches(attrs: Attributes): Boolean {
        return attrs.getValue("id") == audioId
    }
}
