package app.core;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.widget.TextView;

/**
 * Parses text on a new worker thread and posts the result through a Handler, which sets it on the
 * TextView and then fires the optional callback. getInstance returns one shared loader, and every
 * load shares its HtmlParser, which has only "br" registered at construction. The Handler is built
 * with this object as its callback, so messages are handled on the looper of the thread that
 * creates the loader.
 */
public class SpanTextLoader implements Handler.Callback {
    private static SpanTextLoader instance;

    public interface SpanLoadCallback {
        void onSpanReady(CharSequence spanText);
    }

    /**
     * Carries the target view, the parsed text and the callback from the worker thread to
     * handleMessage.
     */
    static final class LoadResult {
        public TextView textView;
        public Spannable spannable;
        public SpanLoadCallback callback;

        public LoadResult(TextView textView, Spannable spannable, SpanLoadCallback callback) {
            this.textView = textView;
            this.spannable = spannable;
            this.callback = callback;
        }
    }

    private HtmlParser spanCache;
    private Handler handler = new Handler(this);

    public SpanTextLoader() {
        spanCache = new HtmlParser();
        spanCache.registerTag("br");
    }

    public static SpanTextLoader getInstance() {
        if (instance == null) {
            instance = new SpanTextLoader();
        }
        return instance;
    }

    public HtmlParser getSpanCache() {
        return spanCache;
    }

    public void loadSpanned(final TextView tv, final String text, final SpanLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null view or null text ends the worker silently, so neither setText nor the
                // callback runs.
                if (tv == null || text == null) {
                    return;
                }

                Spannable spanText = spanCache.parse(text);

                Message message = handler.obtainMessage();
                message.obj = new LoadResult(tv, spanText, callback);
                handler.sendMessage(message);
            }
        }).start();
    }

    public void loadSpanned(TextView tv, String text) {
        loadSpanned(tv, text, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        LoadResult loadResult = (LoadResult)msg.obj;

        loadResult.textView.setText(loadResult.spannable);
        if (loadResult.callback != null) {
            // The callback receives the view's text as read back after setText, not the parsed
            // spannable object itself.
            loadResult.callback.onSpanReady(loadResult.textView.getText());
        }

        return true;
    }
}
