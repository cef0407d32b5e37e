// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): an EditText that shows
// HTML through Android's own Html parser, its images through the image getter set and its audio elements as audio
// spans, and hands taps on an image, a link or an audio span to the listeners set; an element's attributes are read
// and written through a predicate that picks it. No editing toolbar or history of its own.
package org.wordpress.aztec;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import org.wordpress.aztec.spans.AztecAudioSpan;
import org.wordpress.aztec.spans.AztecMediaSpan;
import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** An audio element of the content, and each of its attributes. */
    private static final Pattern AUDIO = Pattern.compile("<audio\\b([^>]*)>\\s*(</audio>)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    /** Html knows no audio element: each stands in the source as an image of this address until its span replaces it. */
    private static final String AUDIO_MARK = "aztec-audio:";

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
        final List<AztecAttributes> audios = new ArrayList<>();
        Matcher audio = AUDIO.matcher(html);
        StringBuffer marked = new StringBuffer();
        while (audio.find()) {
            AztecAttributes attributes = new AztecAttributes();
            Matcher attribute = ATTRIBUTE.matcher(audio.group(1));
            while (attribute.find()) {
                attributes.setAttribute(attribute.group(1), attribute.group(2));
            }
            audio.appendReplacement(marked, Matcher.quoteReplacement("<img src=\"" + AUDIO_MARK + audios.size() + "\">"));
            audios.add(attributes);
        }
        audio.appendTail(marked);
        Html.ImageGetter getter = new Html.ImageGetter() {
            @Override
            public android.graphics.drawable.Drawable getDrawable(String src) {
                return src.startsWith(AUDIO_MARK) || imageGetter == null ? null : imageGetter.getDrawable(src);
            }
        };
        SpannableStringBuilder text = new SpannableStringBuilder(Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(marked.toString(), Html.FROM_HTML_MODE_LEGACY, getter, null)
                : Html.fromHtml(marked.toString(), getter, null));
        for (ImageSpan image : text.getSpans(0, text.length(), ImageSpan.class)) {
            if (image.getSource() != null && image.getSource().startsWith(AUDIO_MARK)) {
                int start = text.getSpanStart(image);
                int end = text.getSpanEnd(image);
                text.removeSpan(image);
                AztecAttributes attributes = audios.get(Integer.parseInt(image.getSource().substring(AUDIO_MARK.length())));
                text.setSpan(new AztecAudioSpan(getContext(), null, 0, attributes, onAudioTappedListener, null, this),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }

    /** The audio span whose attributes the predicate picks, or null. */
    public AztecAudioSpan getAudioSpan(AttributePredicate predicate) {
        for (AztecAudioSpan span : getText().getSpans(0, getText().length(), AztecAudioSpan.class)) {
            if (predicate.matches(span.getAttributes())) {
                return span;
            }
        }
        return null;
    }

    /** Gives the media element that the predicate picks these attributes. */
    public void updateElementAttributes(AttributePredicate predicate, AztecAttributes attributes) {
        for (AztecMediaSpan span : getText().getSpans(0, getText().length(), AztecMediaSpan.class)) {
            if (predicate.matches(span.getAttributes()) && span.getAttributes() != attributes) {
                span.getAttributes().setAttributes(attributes);
            }
        }
    }

    /** Lays the content out and draws it again, as its spans now stand. */
    public void refreshText() {
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getText() instanceof Spanned) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Spanned text = getText();
            // each audio span tells by the marks it drew whether the tap is its own
            for (AztecAudioSpan audio : text.getSpans(0, text.length(), AztecAudioSpan.class)) {
                audio.fireOnClickSpan((int) event.getX(), (int) event.getY());
            }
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
