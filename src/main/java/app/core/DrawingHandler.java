package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Runs the danmaku clock on its looper: each frame it moves the clock on, lays out the items whose
 * time has come on free lines, draws them on the surface and tells the callback.
 */
public class DrawingHandler extends Handler {

    public interface Callback {
        void prepared();

        void updateTimer(PlaybackTimer timer);

        void danmakuShown(DanmakuItem danmaku);

        void drawingFinished();
    }

    private static final int MSG_FRAME = 1;

    private static final long FRAME_INTERVAL = 16;

    private final SurfaceHolder holder;

    private final PlaybackTimer timer = new PlaybackTimer();

    private final DanmakuTimer displayer = new DanmakuTimer();

    private Callback callback;

    private DanmakuContext context;

    private DanmakuCollection scene = new DanmakuList();

    private boolean prepared;

    private boolean paused = true;

    private boolean shown = true;

    private boolean finishedSent;

    private long lastFrame;

    public DrawingHandler(Looper looper, SurfaceHolder holder) {
        super(looper);
        this.holder = holder;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void prepare(DanmakuParser parser, DanmakuContext context, int width, int height, float density) {
        this.context = context;
        displayer.setSize(width, height);
        displayer.setDensity(density);
        parser.setConfig(context).setTimer(timer).attachTo(displayer);
        DanmakuCollection loaded = parser.getScene();
        scene = loaded != null ? loaded : new DanmakuList();
        prepared = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isShown() {
        return shown;
    }

    public long getCurrentTime() {
        return timer.time;
    }

    public void resume() {
        if (prepared && paused) {
            paused = false;
            lastFrame = SystemClock.uptimeMillis();
            sendEmptyMessage(MSG_FRAME);
        }
    }

    public void pause() {
        paused = true;
        removeMessages(MSG_FRAME);
    }

    public void seekTo(long ms) {
        timer.update(ms);
        lastFrame = SystemClock.uptimeMillis();
        finishedSent = false;
        for (DanmakuItem item : scene.snapshot()) {
            item.setVisible(false);
        }
        drawFrame();
    }

    public void show() {
        shown = true;
        drawFrame();
    }

    public void hide() {
        shown = false;
        drawFrame();
    }

    public void addDanmaku(DanmakuItem item) {
        item.setTimer(timer);
        if (context != null) {
            item.flags = context.flags;
        }
        scene.add(item);
        finishedSent = false;
    }

    /** Takes the items now on screen off it. */
    public void clearScreen() {
        for (DanmakuItem item : scene.snapshot()) {
            if (item.isVisible()) {
                item.setVisible(false);
                item.setTime(Long.MIN_VALUE / 2);
            }
        }
        drawFrame();
    }

    public void clear() {
        scene.clear();
        drawFrame();
    }

    public void quit() {
        pause();
        prepared = false;
        scene.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_FRAME || paused) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        timer.add(now - lastFrame);
        lastFrame = now;
        List<DanmakuItem> items = drawFrame();
        if (callback != null) {
            callback.updateTimer(timer);
        }
        if (!finishedSent && !items.isEmpty() && allExpired(items)) {
            finishedSent = true;
            if (callback != null) {
                callback.drawingFinished();
            }
        }
        if (!paused) {
            sendEmptyMessageDelayed(MSG_FRAME, FRAME_INTERVAL);
        }
    }

    private boolean allExpired(List<DanmakuItem> items) {
        for (DanmakuItem item : items) {
            if (!item.isExpired() || item.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lays out and draws the items of the current time; returns all items of the scene.
     */
    private List<DanmakuItem> drawFrame() {
        List<DanmakuItem> items = scene.snapshot();
        List<DanmakuItem> visible = new ArrayList<>();
        for (DanmakuItem item : items) {
            if (item.getTime() > timer.time || (item.isExpired() && !item.isVisible())) {
                continue;
            }
            if (!item.isMeasured()) {
                item.measure(displayer, false);
            }
            boolean wasVisible = item.isVisible();
            float y = wasVisible ? item.getTop() : freeLine(item, visible);
            if (y < 0) {
                continue;
            }
            if (item.getType() == 7 && !wasVisible && !item.isExpired()) {
                item.setVisible(true);
            }
            item.update(displayer, 0, y);
            if (item.isVisible()) {
                visible.add(item);
                if (!wasVisible && callback != null) {
                    callback.danmakuShown(item);
                }
            }
        }
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (shown) {
                for (DanmakuItem item : visible) {
                    displayer.draw(canvas, item, timer.time);
                }
            }
            holder.unlockCanvasAndPost(canvas);
        }
        return items;
    }

    /**
     * The top of the first line where the item overlaps no shown item of its type: lines count
     * from the top, or from the bottom for bottom items. -1 when the lines are full and the type may
     * not overlap.
     */
    private float freeLine(DanmakuItem item, List<DanmakuItem> visible) {
        int type = item.getType();
        if (type == 7) {
            return 0;
        }
        int margin = context == null ? 0 : context.getDanmakuMargin();
        float lineHeight = item.paintHeight + margin;
        int maxLines = context == null ? 0 : context.getMaximumLines(type);
        for (int line = 0; maxLines <= 0 || line < maxLines; line++) {
            float top = type == 4 ? displayer.getHeight() - (line + 1) * lineHeight : line * lineHeight;
            if (top < 0 || top + item.paintHeight > displayer.getHeight()) {
                break;
            }
            boolean free = true;
            for (DanmakuItem other : visible) {
                if (other.getType() == type && Math.abs(other.getTop() - top) < lineHeight
                        && (type == 1 ? other.getRight() + margin > displayer.getWidth()
                        : type != 6 || other.getLeft() < margin)) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return top;
            }
        }
        return context != null && context.isOverlappingPrevented(type) ? -1 : 0;
    }
}
