package app.core;

import android.graphics.PointF;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.MoveEffect;

import java.util.List;

/**
 * Moves the view along its points.
 */
public class MoveAnimation extends EffectAnimation {
    private final PointF startPoint;
    private final List<PointF> points;

    public MoveAnimation(PointF startPoint, List<PointF> points) {
        this.startPoint = startPoint;
        this.points = points;
    }

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new MoveEffect(view, startPoint, points);
        }
        return effect;
    }
}
