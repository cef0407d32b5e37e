// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): an EditText that shows
// HTML through Android's own Html parser, its images through the image getter set and its audio elements as audio
// spans, and hands taps on an image, a link or an audio span to the listeners set; an element's attributes are read
// and written through a predicate that picks it. Formats for a toolbar: bold, italic, underline and strikethrough on
// the selection (or on what is typed next), headings, quote and paragraph on its lines, a link from a dialog; undo and
// redo of the edits; an image or an audio put in place of the selection; the content written back as HTML.
package org.wordpress.aztec;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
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

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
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
    private OnSelectionChangedListener onSelectionChangedListener;
    private final History history = new History();
    private boolean restoring;
    /** The inline formats that what is typed next takes. */
    private final List<ITextFormat> selectedStyles = new ArrayList<>();

    public AztecText(Context context) {
        super(context);
        watchEdits();
    }

    public AztecText(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchEdits();
    }

    public AztecText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        watchEdits();
    }

    /** Keeps each content before an edit for undo, and gives typed text the selected styles. */
    private void watchEdits() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                if (!restoring) {
                    history.beforeEdit(new SpannableStringBuilder(text));
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (!restoring && count > 0 && text instanceof Spannable) {
                    for (ITextFormat style : selectedStyles) {
                        Object span = inlineSpan(style);
                        if (span != null) {
                            ((Spannable) text).setSpan(span, start, start + count, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.onSelectionChangedListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(selStart, selEnd);
        }
    }

    public History getHistory() {
        return history;
    }

    public void undo() {
        restore(history.undo(new SpannableStringBuilder(getText())));
    }

    public void redo() {
        restore(history.redo(new SpannableStringBuilder(getText())));
    }

    private void restore(CharSequence content) {
        if (content != null) {
            restoring = true;
            setText(content);
            setSelection(content.length());
            restoring = false;
        }
    }

    public boolean hasSelection() {
        return getSelectionStart() != getSelectionEnd();
    }

    public void setSelectedStyles(List<ITextFormat> styles) {
        selectedStyles.clear();
        selectedStyles.addAll(styles);
    }

    /** The formats that cover the whole range (at a cursor: the text before it), lines' formats included. */
    public List<ITextFormat> getAppliedStyles(int selStart, int selEnd) {
        List<ITextFormat> styles = new ArrayList<>();
        int start = selStart == selEnd ? Math.max(0, selStart - 1) : selStart;
        for (AztecTextFormat format : AztecTextFormat.values()) {
            if (covers(format, start, selEnd)) {
                styles.add(format);
            }
        }
        return styles;
    }

    /**
     * Applies a format: an inline one goes on or off the selection (on when part of it lacks it); a line format
     * replaces the format of the selection's lines (the paragraph format takes them back to plain lines).
     */
    public void applyFormat(ITextFormat format) {
        history.beforeEdit(new SpannableStringBuilder(getText()));
        Editable text = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (inlineSpan(format) != null) {
            if (start == end) {
                return;
            }
            boolean remove = covers(format, start, end);
            for (Object span : text.getSpans(start, end, Object.class)) {
                if (format == formatOf(span)) {
                    text.removeSpan(span);
                }
            }
            if (!remove) {
                text.setSpan(inlineSpan(format), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            int lineStart = text.toString().lastIndexOf('\n', Math.max(0, start - 1)) + 1;
            int lineEnd = text.toString().indexOf('\n', end);
            lineEnd = lineEnd < 0 ? text.length() : lineEnd;
            for (Object span : text.getSpans(lineStart, lineEnd, Object.class)) {
                if (span instanceof RelativeSizeSpan || span instanceof QuoteSpan) {
                    text.removeSpan(span);
                }
            }
            Object span = lineSpan(format);
            if (span != null) {
                text.setSpan(span, lineStart, lineEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        refreshText();
    }

    /** Asks for an address and makes the selection a link to it. */
    public void showLinkDialog() {
        final int start = getSelectionStart();
        final int end = getSelectionEnd();
        final EditText url = new EditText(getContext());
        new AlertDialog.Builder(getContext()).setView(url)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (start != end && url.length() > 0) {
                        getText().setSpan(new URLSpan(url.getText().toString()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private boolean covers(ITextFormat format, int start, int end) {
        Editable text = getText();
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (format == formatOf(span) && text.getSpanStart(span) <= start && text.getSpanEnd(span) >= end
                    && text.getSpanStart(span) != text.getSpanEnd(span)) {
                return true;
            }
        }
        return false;
    }

    private static final float[] HEADING_SIZES = {2f, 1.5f, 1.17f, 1f, 0.83f, 0.67f};

    private static Object inlineSpan(ITextFormat format) {
        if (format == AztecTextFormat.FORMAT_BOLD) {
            return new StyleSpan(Typeface.BOLD);
        } else if (format == AztecTextFormat.FORMAT_ITALIC) {
            return new StyleSpan(Typeface.ITALIC);
        } else if (format == AztecTextFormat.FORMAT_UNDERLINE) {
            return new UnderlineSpan();
        } else if (format == AztecTextFormat.FORMAT_STRIKETHROUGH) {
            return new StrikethroughSpan();
        }
        return null;
    }

    private static Object lineSpan(ITextFormat format) {
        if (format == AztecTextFormat.FORMAT_QUOTE) {
            return new QuoteSpan();
        }
        for (int level = 1; level <= HEADING_SIZES.length; level++) {
            if (format == AztecTextFormat.valueOf("FORMAT_HEADING_" + level)) {
                return new RelativeSizeSpan(HEADING_SIZES[level - 1]);
            }
        }
        return null;
    }

    /** The format that a span of the content stands for, or null. */
    private static ITextFormat formatOf(Object span) {
        if (span instanceof StyleSpan) {
            int style = ((StyleSpan) span).getStyle();
            return style == Typeface.BOLD ? AztecTextFormat.FORMAT_BOLD : style == Typeface.ITALIC ? AztecTextFormat.FORMAT_ITALIC : null;
        } else if (span instanceof UnderlineSpan) {
            return AztecTextFormat.FORMAT_UNDERLINE;
        } else if (span instanceof StrikethroughSpan) {
            return AztecTextFormat.FORMAT_STRIKETHROUGH;
        } else if (span instanceof URLSpan) {
            return AztecTextFormat.FORMAT_LINK;
        } else if (span instanceof QuoteSpan) {
            return AztecTextFormat.FORMAT_QUOTE;
        } else if (span instanceof RelativeSizeSpan) {
            float size = ((RelativeSizeSpan) span).getSizeChange();
            for (int level = 1; level <= HEADING_SIZES.length; level++) {
                if (HEADING_SIZES[level - 1] == size) {
                    return AztecTextFormat.valueOf("FORMAT_HEADING_" + level);
                }
            }
        }
        return null;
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
        restoring = true;
        setText(text);
        restoring = false;
    }

    /** The content as HTML (Html's tags, its images as img elements), its audio spans as their audio elements. */
    public String toHtml(boolean withCursorTag) {
        SpannableStringBuilder text = new SpannableStringBuilder(getText());
        AztecAudioSpan[] audios = text.getSpans(0, text.length(), AztecAudioSpan.class);
        for (int i = 0; i < audios.length; i++) {
            text.setSpan(new ImageSpan(new ColorDrawable(), AUDIO_MARK + i), text.getSpanStart(audios[i]),
                    text.getSpanEnd(audios[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.removeSpan(audios[i]);
        }
        // without the newlines that Html writes after its tags, which fromHtml would read as line breaks
        String html = Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).replace("\n", "");
        for (int i = 0; i < audios.length; i++) {
            html = html.replace("<img src=\"" + AUDIO_MARK + i + "\">", audios[i].toHtml());
        }
        return html;
    }

    /** Puts the image of the attributes' src, drawn as the drawable, in place of the selection. */
    public void insertImage(Drawable drawable, Attributes attributes) {
        insertSpan(new ImageSpan(drawable, attributes.getValue("src")));
    }

    /** Puts the media span (an audio) in place of the selection. */
    public void insertMediaSpan(AztecMediaSpan span) {
        insertSpan(span);
    }

    private void insertSpan(Object span) {
        SpannableStringBuilder media = new SpannableStringBuilder("\uFFFC");
        media.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getText().replace(Math.max(getSelectionStart(), 0), Math.max(getSelectionEnd(), 0), media);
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
