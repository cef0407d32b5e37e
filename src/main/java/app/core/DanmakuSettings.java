package app.core;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuSettings extends DanmakuContext {

    public final DanmakuFactory factory = DanmakuFactory.create();

    public static DanmakuSettings create() {
        return new DanmakuSettings();
    }

    @Override
    public DanmakuContext setScrollSpeedFactor(float factor) {

        super.setScrollSpeedFactor(factor);

        // Passes the same factor to the factory, so items it creates use it.
        factory.setScale(factor);

        return this;
    }
}
