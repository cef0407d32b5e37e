// Stand-in for DanmakuFlameMaster's surface view (bullet-comment renderer, not served): a SurfaceView that
// hands its work to the player's own danmaku classes (app.core.DrawingHandler and the items and parser).
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import app.core.DanmakuItem;
import app.core.DanmakuParser;
import app.core.DrawingHandler;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuSurfaceView extends SurfaceView {

    private final DrawingHandler handler;

    private boolean drawingCacheEnabled;

    public DanmakuSurfaceView(Context context) {
        this(context, null);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new DrawingHandler(Looper.getMainLooper(), getHolder());
    }

    public void setCallback(DrawingHandler.Callback callback) {
        handler.setCallback(callback);
    }

    /** Whether items are drawn through a cache. */
    public void enableDanmakuDrawingCache(boolean enabled) {
        drawingCacheEnabled = enabled;
    }

    /** Prepares the view with the parser's scene; the callback hears prepared() once it is ready. */
    public void prepare(DanmakuParser parser, DanmakuContext config) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        int height = getHeight() > 0 ? getHeight() : metrics.heightPixels;
        handler.prepare(parser, config, width, height, metrics.density);
    }

    /** The danmaku clock's time in ms. */
    public long getCurrentTime() {
        return handler.getCurrentTime();
    }

    /** Adds one item to the scene. */
    public void addDanmaku(DanmakuItem item) {
        handler.addDanmaku(item);
    }

    public void start() {
        handler.show();
        handler.resume();
    }

    public void pause() {
        handler.pause();
    }

    public void resume() {
        handler.resume();
    }

    public void seekTo(Long ms) {
        handler.seekTo(ms);
    }

    public void stop() {
        handler.pause();
        handler.hide();
    }

    public void reset() {
        handler.show();
        handler.resume();
    }

    public void refresh() {
        handler.seekTo(handler.getCurrentTime());
    }

    public void clear() {
        handler.clear();
    }

    public void clearAll() {
        handler.clearScreen();
    }

    public void release() {
        handler.quit();
    }

    public boolean isRunning() {
        return handler.isPrepared() && handler.isShown();
    }

    public boolean isActive() {
        return handler.isShown();
    }
}
