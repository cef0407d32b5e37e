/*
 * Builds one of three DSPAdView subclasses from a type name and hands it the extras. An empty or
 * unrecognised name yields null, so callers must check the result.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.templates.elements.DSPImage;
import com.quavivik.dsp.templates.elements.DSPText;
import com.quavivik.dsp.templates.elements.DSPView;

public class ElementFactory {

    public static final String TYPE_IMAGE = "Image";
    public static final String TYPE_TEXT = "Text";
    public static final String TYPE_VIEW = "View";

    public static DSPAdView create(Context context, String elementType, Attributes2 extras) {
        if (TextUtils.isEmpty(elementType)) {
            return null;
        }

        DSPAdView dspAdView = null;

        // Matching is exact and case-sensitive, so "text" or "image" fall through every case and
        // leave the view null.
        switch (elementType) {
            case TYPE_TEXT:
                dspAdView = new DSPText(context);
                dspAdView.setExtras(extras);
                break;
            case TYPE_VIEW:
                dspAdView = new DSPView(context);
                dspAdView.setExtras(extras);
                break;
            case TYPE_IMAGE:
                dspAdView = new DSPImage(context);
                dspAdView.setExtras(extras);
                break;
        }

        return dspAdView;
    }
}
