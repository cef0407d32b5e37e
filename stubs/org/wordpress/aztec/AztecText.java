// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): an EditText that shows
// HTML through Android's own Html parser, its images through the image getter set, and hands taps on an image or a
// link to the listeners set. No editing toolbar, history or media spans of its own.
package org.wordpress.aztec;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import org.xml.sax.Attributes;

public class AztecText extends EditText {

    public interface OnImageTappedListener {
        void onImageTapped(AztecAttributes attrs, int naturalWidth, int naturalHeight);
    }

    public interface OnLinkTappedListener {
        void onLinkTapped(String url);
    }

    public interface OnAudioTappedListener {
        void onAudioTapped(AztecAttributes attrs);
    }

    public interface OnMediaDeletedListener {
        void onMediaDeleted(AztecAttributes attrs);
    }

    /** Picks the element of the content whose attributes it matches. */
    public interface AttributePredicate {
        boolean matches(Attributes attrs);
    }

    private boolean calypsoMode = true;
    private Html.ImageGetter imageGetter;
    private OnImageTappedListener onImageTappedListener;
    private OnLinkTappedListener onLinkTappedListener;
    private OnAudioTappedListener onAudioTappedListener;
    private final MediaUploadTracker mediaUploadTracker = new MediaUploadTracker();
    private int widthMeasureSpec;

    public AztecText(Context context) {
        super(context);
    }

    public AztecText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AztecText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** In Calypso mode (the default) the line breaks of the source are paragraph breaks, as the web editor writes them. */
    public void setCalypsoMode(boolean calypsoMode) {
        this.calypsoMode = calypsoMode;
    }

    public void setImageGetter(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    public void setOnImageTappedListener(OnImageTappedListener listener) {
        this.onImageTappedListener = listener;
    }

    public void setOnLinkTappedListener(OnLinkTappedListener listener) {
        this.onLinkTappedListener = listener;
    }

    public void setOnAudioTappedListener(OnAudioTappedListener listener) {
        this.onAudioTappedListener = listener;
    }

    public MediaUploadTracker getMediaUploadTracker() {
        return mediaUploadTracker;
    }

    /** The width that the editor was last measured for; 0 before its first measure. */
    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void fromHtml(String source) {
        String html = calypsoMode ? source.replace("\n", "<br>") : source;
        setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null)
                : Html.fromHtml(html, imageGetter, null));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getText() instanceof Spanned) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Spanned text = getText();
            ImageSpan[] images = text.getSpans(offset, offset, ImageSpan.class);
            if (images.length > 0 && onImageTappedListener != null) {
                AztecAttributes attrs = new AztecAttributes();
                attrs.addAttribute("", "src", "src", "string", images[0].getSource());
                onImageTappedListener.onImageTapped(attrs, images[0].getDrawable().getIntrinsicWidth(),
                        images[0].getDrawable().getIntrinsicHeight());
                return true;
            }
            URLSpan[] links = text.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0 && onLinkTappedListener != null) {
                onLinkTappedListener.onLinkTapped(links[0].getURL());
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
