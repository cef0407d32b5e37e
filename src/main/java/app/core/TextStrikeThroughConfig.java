package app.core;

/**
 * 文字效果-模糊
 *
 */
public class TextStrikeThroughConfig extends EffectConfig {
    public int startIndex = -1;
    public int endIndex = -1;

    public TextStrikeThroughConfig(long duration, int startIndex, int endIndex) {
        super(EffectType.TYPE_SCROLL, duration);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public TextStrikeThroughConfig(long duration, int startIndex) {
        // The endIndex stays at -1.
        this(duration, startIndex, -1);
    }
}
