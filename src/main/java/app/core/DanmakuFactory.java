/*
 * Builds danmaku items from a numeric type. The base factory makes an item first. Types 1, 4, 5, 6
 * and 7 then replace it with a scrolling, bottom-fixed, top-fixed, reverse or path item.
 */
package app.core;

public class DanmakuFactory extends BaseDanmakuFactory {

    public static final float DEFAULT_WIDTH = 1280;

    public static final float DEFAULT_HEIGHT = 720;

    static DanmakuFactory create() {
        return new DanmakuFactory();
    }

    protected DanmakuFactory() {
    }

    @Override
    public DanmakuItem createItem(int type, float width, float height, float capacity, float interval) {

        // Only types that the switch below does not match keep this item.
        DanmakuItem item = super.createItem(type, width, height, capacity, interval);

        switch (type) {
            case 1:
                item = new AnimatedElement(scrollConfig);
                break;
            case 4:
                item = new FixedBottomDanmaku(fixedConfig);
                break;
            case 5:
                item = new FixedTopDanmaku(fixedConfig);
                break;
            case 6:
                item = new ReverseDanmaku(scrollConfig);
                break;
            case 7:
                item = new PathDanmaku();
                break;
        }

        return item;
    }

}
