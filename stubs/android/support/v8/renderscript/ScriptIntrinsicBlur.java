// Stand-in for the support RenderScript blur intrinsic (not on Maven Central): a separable Gaussian blur in Java.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /** Radius in pixels, above 0 and at most 25. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25): " + radius);
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Blurs the input into output, which must be of the input's size. */
    public void forEach(Allocation output) {
        int width = input.getType().width;
        int height = input.getType().height;
        float[] kernel = kernel(radius);
        int[] rows = new int[width * height];
        pass(input.pixels, rows, width, height, kernel, 1, width);
        pass(rows, output.pixels, width, height, kernel, width, 1);
    }

    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            float w = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            kernel[i + r] = w;
            sum += w;
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    /**
     * One 1D pass: step is the distance between neighbours along the blur, lineStep between
     * lines. Edge pixels repeat past the border.
     */
    private static void pass(int[] src, int[] dst, int width, int height, float[] kernel, int step, int lineStep) {
        int r = kernel.length / 2;
        int length = step == 1 ? width : height;
        int lines = step == 1 ? height : width;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0, red = 0, green = 0, blue = 0;
                for (int k = -r; k <= r; k++) {
                    int j = Math.min(length - 1, Math.max(0, i + k));
                    int c = src[base + j * step];
                    float w = kernel[k + r];
                    a += w * (c >>> 24);
                    red += w * ((c >> 16) & 0xff);
                    green += w * ((c >> 8) & 0xff);
                    blue += w * (c & 0xff);
                }
                dst[base + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16)
                        | (Math.round(green) << 8) | Math.round(blue);
            }
        }
    }
}
