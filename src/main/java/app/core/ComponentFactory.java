/*
 * Maps a template tag name to a new component container, gives it the parsed attributes and
 * returns it. A null or empty tag, or any tag other than the three constants, yields null.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.templates.components.ForeverSlide;
import com.quavivik.dsp.templates.components.HorizontalSlide;
import com.quavivik.dsp.templates.components.VerticalFixed;

public class ComponentFactory {
	
	public static final String VERTICAL_FIXED = "VerticalFixed";
	public static final String HORIZONTAL_SLIDE = "HorizontalSlide";
	public static final String FOREVER_SLIDE = "ForeverSlide";

	public static DSPContainer createComponent(Context context, String tagName, Attributes2 extras) {
		if (TextUtils.isEmpty(tagName)) {
			return null;
		}
		DSPContainer container = null;
		// Each case builds the component and then calls setExtras, so the returned container
		// already carries its attributes.
		switch (tagName) {
			case HORIZONTAL_SLIDE:
				container = new HorizontalSlide(context);
				container.setExtras(extras);
				break;

			case VERTICAL_FIXED:
				container = new VerticalFixed(context);
				container.setExtras(extras);
				break;

			case FOREVER_SLIDE:
				container = new ForeverSlide(context);
				container.setExtras(extras);
				break;
		}
		return container;
	}

}
