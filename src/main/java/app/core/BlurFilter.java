/*
 * Base for blur steps: subclasses read radius when init builds their script, so setRadius goes
 * first, then init, then apply.
 */
package app.core;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

abstract public class BlurFilter
{
    protected float radius;

    abstract public void init(RenderScript rs);
    abstract public void apply(Allocation in, Allocation out);

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
