package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A lesson text's colour effect plays over its duration and colours just its range; cancelling takes it off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectAnimManagerTest {

    @Test
    public void colourEffectColoursItsRangeAndIsTakenOffOnCancel() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setText("Hello world");
        SkewParams colour = new SkewParams(500, 6, 11, Color.RED);
        colour.tag = "e1";

        EffectAnimManager.getInstance().playEffect(text, colour);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Spanned shown = (Spanned) text.getText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(6, shown.getSpanStart(spans[0]));
        assertEquals(11, shown.getSpanEnd(spans[0]));

        EffectAnimManager.getInstance().cancelEffects(text);
        Spanned reset = (Spanned) text.getText();
        assertEquals(0, reset.getSpans(0, reset.length(), ForegroundColorSpan.class).length);
    }
}
