package com.quavivik.ralnotor.module.tgroup.h5ppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AbstractKeyValue;
import app.core.Cancelable;
import app.core.Logger;

/**
 * Plays an H5 courseware in a web page. The page asks the host through the "HJPPT" bridge for
 * the ppt status, to save its data, to change page and to resize, and gets each answer back
 * through HJPPT.invokeFromNative; the host tells the page to turn pages, to allow drawing, to
 * play an animation and to clear the same way.
 */
public class H5PPTView extends WebView {
    private static final String TAG = "H5PPTView";
    private static final String JS_MESSAGE = "javascript:HJPPT.invokeFromNative(\"%s\",%s)";

    /**
     * What the page asks of the host. cb.onValueChanged answers, cb.onKeyChanged tells of a
     * request the host could not read.
     */
    public interface JSActionListener {
        void getPptStatus(Context context, AbstractKeyValue cb);

        void savePptData(Context context, String data, AbstractKeyValue cb);

        void changePage(Context context, String data, AbstractKeyValue cb);

        void updateSize(Context context, String data, AbstractKeyValue cb);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    private JSActionListener jsActionListener;
    private OnSizeChangedListener sizeChangedListener;
    private Cancelable visibleChangedListener;
    private boolean editing;
    private float downX;
    private float downY;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public H5PPTView(Context context) {
        super(context);
        init();
    }

    public H5PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new PageBridge(), "HJPPT");
    }

    public void setJSActionListener(JSActionListener listener) {
        this.jsActionListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void setVisibleChangedListener(Cancelable listener) {
        this.visibleChangedListener = listener;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Before another courseware is loaded: the page starts without drawing allowed.
     */
    public void reset() {
        stopLoading();
        editing = false;
    }

    public void clear() {
        reset();
        loadUrl("about:blank");
    }

    public void turnPage(int userId, int page) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "pageIndex", page);
        callJS("turnPage", data.toString());
    }

    public void setEditable(int userId, boolean editable) {
        editing = editable;
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "editable", editable);
        callJS("setEditable", data.toString());
    }

    public void playAnimation(int operatorId, String msg) {
        JSONObject data = new JSONObject();
        put(data, "operatorId", operatorId);
        put(data, "msg", msg);
        callJS("playAnimation", data.toString());
    }

    private void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private void callJS(final String event, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(String.format(JS_MESSAGE, event, message));
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }

    /**
     * A tap (under 10 px of movement) tells the visible-changed listener, as the image pager does.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(downX - ev.getX()) < 10 && Math.abs(downY - ev.getY()) < 10
                        && visibleChangedListener != null) {
                    visibleChangedListener.cancel();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The answer to one request of the page, sent back under the request's callback name: the
     * value as a JSON string, or an error.
     */
    private final class PageCallback extends AbstractKeyValue {
        private final String callback;

        PageCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void onKeyChanged(String key) {
            JSONObject data = new JSONObject();
            put(data, "error", key);
            callJS(callback, data.toString());
        }

        @Override
        public void onValueChanged(String value) {
            callJS(callback, JSONObject.quote(value));
        }
    }

    private final class PageBridge {
        @JavascriptInterface
        public void getPptStatus(String callback) {
            if (jsActionListener != null) {
                jsActionListener.getPptStatus(getContext(), new PageCallback(callback));
            }
        }

        @JavascriptInterface
        public void savePptData(String data, String callback) {
            if (jsActionListener != null) {
                jsActionListener.savePptData(getContext(), data, new PageCallback(callback));
            }
        }

        @JavascriptInterface
        public void changePage(String data, String callback) {
            if (jsActionListener != null) {
                jsActionListener.changePage(getContext(), data, new PageCallback(callback));
            }
        }

        @JavascriptInterface
        public void updateSize(String data, String callback) {
            if (jsActionListener != null) {
                jsActionListener.updateSize(getContext(), data, new PageCallback(callback));
            }
        }
    }
}
