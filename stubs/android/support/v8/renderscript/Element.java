// Stand-in for the support RenderScript element type (not on Maven Central): only 8-bit RGBA is supported.
package android.support.v8.renderscript;

public class Element {
    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
