// Stand-in for the support RenderScript allocation type (not on Maven Central): a 2D size of 8-bit RGBA cells.
package android.support.v8.renderscript;

public class Type {
    final int width;
    final int height;

    Type(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
