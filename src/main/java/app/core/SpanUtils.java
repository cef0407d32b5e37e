/*
 * Builds SpannableStrings: an image or bitmap drawn by CenteredImageSpan over a three-character
 * placeholder, or a string struck through along its full length.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import com.quavivik.ralnotor.widget.CenteredImageSpan;

public class SpanUtils {
	public static SpannableString imageSpan(final Context context, final int drawableID) {
		final SpannableString spanText = new SpannableString("tag");

		CenteredImageSpan imageSpan = new CenteredImageSpan(context, drawableID);
		// The span covers all three placeholder characters, so they render as the single image;
		// the inclusive flag matters only once the text is copied into editable text.
		spanText.setSpan(imageSpan, 0, "tag".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanText;

	}

	public static SpannableString bitmapSpan(final Context context, final Bitmap bitmap) {
		final SpannableString spanText = new SpannableString("tag");

		CenteredImageSpan imageSpan = new CenteredImageSpan(context, bitmap);
		spanText.setSpan(imageSpan, 0, "tag".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanText;

	}

    public static SpannableString strikethroughSpan(String string) {

        // The string must be non-null, since its length sets the span end.
        SpannableString spannableString = new SpannableString(string);
        // 新建一个 StrikethroughSpan 对象
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(
                strikethroughSpan,
                0,
                string.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

}
