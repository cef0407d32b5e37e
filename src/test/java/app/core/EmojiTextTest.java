package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The emoji codes in a chat message's text, as the chat counts, shows and flattens them. */
@RunWith(RobolectricTestRunner.class)
// a plain Application: the emoji text rules below the screens, not the app's start, are under test
@Config(application = Application.class)
public class EmojiTextTest {

    private static final String SMILE = EmojiUtils2.EMOJI_MARK + "ccwx";

    @Test
    public void codesAreCountedShownAsImagesAndFlattened() {
        Application app = RuntimeEnvironment.getApplication();
        String text = "hi" + SMILE + "there" + SMILE;

        assertArrayEquals(new String[]{"2", "hithere"}, EmojiUtils2.splitEmojiPair(text));
        assertTrue(EmojiUtils2.hasEmojiSuffix(text));
        assertFalse(EmojiUtils2.hasEmojiSuffix("hi" + EmojiUtils2.EMOJI_MARK + "xx"));
        assertEquals("hi[表情]there[表情]", EmojiUtils2.toEmojiString(text, app, true));

        SpannableStringBuilder shown = EmojiUtils2.buildEmojiText(app, text);
        ImageSpan[] images = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(2, images.length);
        assertEquals(2, shown.getSpanStart(images[0]));
    }

    @Test
    public void aLimitedTextIsNeverCutInsideACode() {
        String text = "hi" + SMILE + "there";

        assertEquals("hi...", EmojiUtils2.buildEmojiTextLimited(RuntimeEnvironment.getApplication(), text, 5).toString());
    }
}
