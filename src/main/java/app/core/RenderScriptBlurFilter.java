package app.core;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs through RenderScript's intrinsic blur script on elements of four unsigned bytes per pixel.
 */
public class RenderScriptBlurFilter extends BlurFilter {

    private ScriptIntrinsicBlur blurScript;

    @Override
    public void init(RenderScript rs) {
        // The radius is read only here, so setRadius must run before init, and later changes do
        // not reach the script.
        blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blurScript.setRadius(radius);
    }

    @Override
    public void apply(Allocation in, Allocation out) {
        // blurScript is null until init runs, so init must come before apply.
        blurScript.setInput(in);
        blurScript.forEach(out);
    }
}
