// Stand-in for DanmakuFlameMaster's display settings (danmaku renderer, not served): keeps the settings; flags counts their changes so items can tell stale settings.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {
    /** Bumped on every change of the settings. */
    public int flags;

    private boolean duplicateMergingEnabled;
    private boolean bold;
    private int styleType;
    private float[] styleValues;
    private float scale = 1.0f;
    private float textScale = 1.0f;
    private int margin;
    private final Map<Integer, Boolean> overlappingPrevented = new HashMap<>();
    private final Map<Integer, Integer> maximumLines = new HashMap<>();

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        flags++;
        return this;
    }

    public DanmakuContext setDanmakuBold(boolean bold) {
        this.bold = bold;
        flags++;
        return this;
    }

    /** A style type with its values, e.g. stroke width, offsets and alpha. */
    public DanmakuContext setDanmakuStyle(int type, float[] values) {
        styleType = type;
        styleValues = values;
        flags++;
        return this;
    }

    /** Hands the factor to setScrollSpeedFactor, which subclasses extend. */
    public DanmakuContext setScale(float scale) {
        return setScrollSpeedFactor(scale);
    }

    public DanmakuContext setScrollSpeedFactor(float scale) {
        this.scale = scale;
        flags++;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        textScale = scale;
        flags++;
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        flags++;
        return this;
    }

    /** Danmaku type to whether items of that type may overlap no others. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> typeFlags) {
        overlappingPrevented.clear();
        if (typeFlags != null) {
            overlappingPrevented.putAll(typeFlags);
        }
        flags++;
        return this;
    }

    /** Danmaku type to the most lines it may use. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines.clear();
        if (lines != null) {
            maximumLines.putAll(lines);
        }
        flags++;
        return this;
    }

    public int getDanmakuMargin() {
        return margin;
    }

    /** The most lines items of the type may use; 0 for no limit. */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines.get(type);
        return lines == null ? 0 : lines;
    }

    public boolean isOverlappingPrevented(int type) {
        return Boolean.TRUE.equals(overlappingPrevented.get(type));
    }
}
