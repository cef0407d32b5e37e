/*
 * Same placement and timing as FixedTopDanmaku, reported as type 4.
 */
package app.core;

public class FixedBottomDanmaku extends FixedTopDanmaku {

    public FixedBottomDanmaku(DanmakuConfig config) {
        super(config);
    }

    @Override
    public int getType() {
        return 4;
    }

}
