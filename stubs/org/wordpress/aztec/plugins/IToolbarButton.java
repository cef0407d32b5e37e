// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): a button that a plug-in
// adds to the format toolbar.
package org.wordpress.aztec.plugins;

public interface IToolbarButton {
}
