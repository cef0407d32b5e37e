package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quavivik.htmlparse.spans.FontFamilySpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A lesson text's HTML reaches its view as styled text: paragraphs end in a line, fonts give colour, size and bold;
 * a character entity gives its character, an emoji too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpanTextLoaderTest {

    @Test
    public void lessonTextIsShownStyled() throws Exception {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        SpanTextLoader.getInstance().loadSpanned(text,
                "<d ALIGN=\"LEFT\"><FONT FACE=\"serif\" SIZE=\"20\" COLOR=\"#FF0000\">Hello <B>world</B></FONT></d>"
                        + "<br/>a &lt; b");
        for (int i = 0; i < 100 && text.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Spanned shown = (Spanned) text.getText();
        assertEquals("Hello world\n\na < b", shown.toString());
        ForegroundColorSpan[] colours = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(Color.RED, colours[0].getForegroundColor());
        assertEquals(0, shown.getSpanStart(colours[0]));
        assertEquals(11, shown.getSpanEnd(colours[0]));
        assertEquals(20, shown.getSpans(0, 5, ScaledSizeSpan.class)[0].getSize());
        FontFamilySpan bold = null;
        for (FontFamilySpan span : shown.getSpans(6, 11, FontFamilySpan.class)) {
            if (span.isBold()) {
                bold = span;
            }
        }
        assertEquals(6, shown.getSpanStart(bold));
        assertTrue(shown.getSpans(0, 5, FontFamilySpan.class).length > 0);
    }

    @Test
    public void anEmojiInTheLessonTextIsShownWhole() throws Exception {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        SpanTextLoader.getInstance().loadSpanned(text, "<d ALIGN=\"LEFT\">Well done &#x1F600; &#128077;</d>");
        for (int i = 0; i < 100 && text.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Well done \uD83D\uDE00 \uD83D\uDC4D\n", text.getText().toString());
    }
}
