/*
 * Shows comments over other content on a transparent surface that sits on top. configure hands the
 * host, sign and source to BarrageApi, and startBarrage fetches every comment in the chosen sort,
 * parses the XML into a loader and prepares drawing with the shared settings. Comments posted live
 * go through addBarrage, which places them by play time. Transport calls only add logging to the
 * parent view, except drawing-finished, which pauses first.
 */
package com.quavivik.ocs.bullethell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.http.ResponseCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import app.core.Logger;
import app.core.BarrageController;
import app.core.BarrageApi;
import app.core.Barrage;
import app.core.DanmakuSettings;
import app.core.XmlPageLoader;
import app.core.DrawingHandler;
import app.core.DanmakuLoader;
import app.core.LoaderFactory;
import app.core.PlaybackTimer;
import app.core.DanmakuItem;
import app.core.DanmakuCollection;
import app.core.SimpleDanmakuCollection;

public class LMSBulletHellView extends DanmakuSurfaceView implements BarrageController {

    private float speed = 1.0f;

    private BulletHellSort sort;

    /**
     * Created in the constructor; every setter and each prepare call use this same settings
     * object.
     */
    private DanmakuSettings danmakuConfig;

    /**
     * Replaced after each load and set to an empty loader on failure; it is null until the first
     * load finishes, and until then addBarrage leaves text size at its default.
     */
    private XmlPageLoader danmakuParser;

    /**
     * Passed into each XmlPageLoader, so it must be set before loading.
     */
    private long userId;

    public LMSBulletHellView(Context context) {
        this(context, null);
    }

    public LMSBulletHellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LMSBulletHellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDanmaku();
    }

    private void initDanmaku() {
        danmakuConfig = DanmakuSettings.create();
        danmakuConfig.setDuplicateMergingEnabled(false)
                .setDanmakuBold(true)
                .setDanmakuStyle(1, new float[]{2.0f, 1, 1, 255})
                .setScale(1.5f)
                .setDanmakuMargin(20);
        // The surface is placed on top with a translucent format so the content beneath shows
        // through wherever no comment is drawn.
        enableDanmakuDrawingCache(true);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void configure(String host, String userSign, long sourceId) {
        BarrageApi.configure(host, userSign, sourceId);
    }

    /**
     * Asks the settings to prevent overlap for comment types 1 and 5; addBarrage always creates
     * type 1.
     */
    public void configureTypeFilter() {
        HashMap<Integer, Boolean> filters = new HashMap<>();
        filters.put(1, true);
        filters.put(5, true);
        danmakuConfig.preventOverlapping(filters);
    }

    public void setUserId(long userId){
        this.userId = userId;
    }

    public void setScrollSpeedFactor(float factor) {
        danmakuConfig.setScale(factor);
    }

    public void setMargin(int max) {
        danmakuConfig.setDanmakuMargin(max);
    }

    /**
     * 设置弹幕的行为回调
     */
    @Override
    public void setCallback(final DrawingHandler.Callback callback) {
        // Wraps the caller's callback so a null one is allowed; each event is passed on only when
        // a callback exists.
        super.setCallback(new DrawingHandler.Callback() {
            @Override
            public void prepared() {
                Logger.debug("BulletHell prepared");
                if (callback != null) {
                    callback.prepared();
                }
            }

            @Override
            public void updateTimer(PlaybackTimer timer) {
                if (callback != null) {
                    callback.updateTimer(timer);
                }
            }

            @Override
            public void danmakuShown(DanmakuItem danmaku) {
                if (callback != null) {
                    callback.danmakuShown(danmaku);
                }
            }

            @Override
            public void drawingFinished() {
                // Drawing is paused before the caller is told it has finished, so it stays paused
                // even if the caller does nothing.
                pause();
                if (callback != null) {
                    callback.drawingFinished();
                }
            }
        });
    }

    @Override
    @Deprecated
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * 设置文本尺寸放大倍数
     *
     * @param scale
     */
    public void setScaleTextSize(float scale) {
        danmakuConfig.setScaleTextSize(scale);
    }

    /**
     * 设置加载弹幕时使用的排序方式
     *
     * @param sort
     */
    public void setSort(BulletHellSort sort) {
        this.sort = sort;
    }

    /**
     * 设置弹幕显示的最大行数
     *
     * @param maxLine
     */
    @Override
    public void setMaxLine(int maxLine) {
        // Only type 1 comments get a line limit, which is the type addBarrage creates.
        HashMap<Integer, Integer> lineCounts = new HashMap<>();
        lineCounts.put(1, maxLine);
        danmakuConfig.setMaximumLines(lineCounts);
    }

    /**
     * 开始弹幕
     */
    @Override
    public void startBarrage() {
        // Loads with no caller callback, so the outcome is not reported to anyone.
        loadBarrageData(null);
    }

    /**
     * 增加显示的弹幕，弹幕会根据每一个Message的appearanceAt属性在相应的位置加入到弹幕中
     */
    @Override
    public void addBarrage(Barrage barrage) {
        DanmakuItem danmaku = danmakuConfig.factory.createDanmaku(1, danmakuConfig);
        // A zero appearance or creation time means unset and is replaced by the current play time;
        // this writes into the caller's Barrage object.
        long now = getCurrentTime();
        if (barrage.appearanceAt == 0) {
            barrage.appearanceAt = now;
        }
        if (barrage.createAt == 0) {
            barrage.createAt = now;
        }
        // Shown 500 ms after its appearance time; for example, appearanceAt 12000 puts it at
        // 12500.
        danmaku.setTime(barrage.appearanceAt + 500);
        danmaku.text = barrage.content;
        danmaku.textColor = Color.parseColor("#f1e83e");
        if (danmakuParser != null) {
            // Font size is scaled by the displayer density; for example, 16 at density 2.0 gives
            // 32.
            danmaku.textSize = barrage.fontSize * danmakuParser.getDisplayer().getDensity();
        }
        danmaku.priority = 1;
        danmaku.isLive = true;
        // The shadow is white when the colour value is at or below this threshold, and black
        // otherwise.
        danmaku.textShadowColor = barrage.color <= -16777216 ? Color.WHITE : Color.BLACK;
        addDanmaku(danmaku);
        Logger.debug("BulletHell append:" + danmaku.getTime());
    }

    @Override
    public void addBarrages(List<Barrage> list) {
        for (int i = 0; i < list.size(); i++) {
            addBarrage(list.get(i));
        }
    }

    /**
     * 加载弹幕数据，进行弹幕设置
     */
    public void loadBarrageData(final ResponseCallback<String> callback) {
        // sort is null if setSort was never called, and it is passed on as it is.
        BarrageApi.loadAllBarrages(sort, new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                super.onSuccess(response);
                try {
                    String xmlText = response.data;
                    // A null body or any parse error falls through to onError with code -2. An
                    // exception thrown by callback.onSuccess also lands there, so a caller can
                    // receive onError after onSuccess.
                    danmakuParser = parseBarrage(new ByteArrayInputStream(xmlText.getBytes("UTF-8")));
                    prepare(danmakuParser, danmakuConfig);
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(-2, "failed to parse barrage data");
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                Logger.error(msg);
                // Prepares an empty comment set so the view still reaches prepared, then reports
                // the code to the caller.
                danmakuParser = parseBarrage(null);
                prepare(danmakuParser, danmakuConfig);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * 解析弹幕数据流，为空时返回空的弹幕集合
     */
    private XmlPageLoader parseBarrage(InputStream in) {
        // A null stream yields a loader whose scene is a new empty collection on every request.
        if (in == null) {
            return new XmlPageLoader(userId) {
                @Override
                public DanmakuCollection getScene() {
                    return loadScene();
                }

                @Override
                public SimpleDanmakuCollection loadScene() {
                    return new SimpleDanmakuCollection();
                }
            };
        }
        DanmakuLoader loader = LoaderFactory.create(LoaderFactory.DEFAULT_TAG);
        try {
            loader.load(in);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        XmlPageLoader parser = new XmlPageLoader(userId);
        parser.load(loader.getDataSource());
        return parser;
    }

    @Override
    public void start() {
        super.start();
        Logger.debug("BulletHell start");
    }

    @Override
    public void pause() {
        super.pause();
        Logger.debug("BulletHell pause");
    }

    @Override
    public void seekTo(Long ms) {
        seekToOptionalPause(ms, true);
    }

    /**
     * Seeks and, when withPlay is false, posts pause to the view's message queue so it runs after
     * this call returns rather than inside it.
     */
    public void seekToOptionalPause(Long ms, boolean withPlay) {
        super.seekTo(ms);
        Logger.debug("BulletHell seekTo:" + ms);
        if (!withPlay) {
            post(new Runnable() {
                @Override
                public void run() {
                    pause();
                }
            });
        }
    }

    @Override
    public void stop() {
        super.stop();
        Logger.debug("BulletHell stop");
    }

    @Override
    public void release() {
        super.release();
        Logger.debug("BulletHell release");
    }

    @Override
    public void resume() {
        super.resume();
        Logger.debug("BulletHell resume");
    }

}
