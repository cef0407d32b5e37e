/*
 * Movement config typed TYPE_PATH; the manager passes its start point and its point list, held by
 * reference, to MoveAnimation.
 */
package app.core;

import android.graphics.PointF;

import java.util.List;

/**
 * 文字效果-移动轨迹
 *
 */
public class PathEffect extends EffectConfig {
    public List<PointF> points;
    public PointF startPoint;

    public PathEffect(long duration, PointF start, List<PointF> points) {
        super(EffectType.TYPE_PATH, duration);
        this.startPoint = start;
        this.points = points;
    }
}
