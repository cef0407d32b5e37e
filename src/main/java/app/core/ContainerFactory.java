/*
 * Turns a tag name into a new layout or component container with its attributes set, and returns
 * null for a null, empty or unrecognised tag. Unlike ComponentFactory, it also marks the three
 * slide and fixed components as attached, while the layout and data-show containers are left as
 * constructed.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.templates.components.ForeverSlide;
import com.quavivik.dsp.templates.components.HorizontalSlide;
import com.quavivik.dsp.templates.components.VerticalFixed;
import com.quavivik.dsp.templates.containers.DSPDataShowView;
import com.quavivik.dsp.templates.containers.DSPLinearLayout;
import com.quavivik.dsp.templates.containers.DSPRelativeLayout;

public class ContainerFactory {

	public static final String LINEAR_LAYOUT = "LinearLayout";
	public static final String RELATIVE_LAYOUT = "RelativeLayout";
	public static final String DATA_SHOW_VIEW = "DataShowView";

	public static final String VERTICAL_FIXED = "VerticalFixed";
	public static final String HORIZONTAL_SLIDE = "HorizontalSlide";
	public static final String FOREVER_SLIDE = "ForeverSlide";

	public static DSPContainer createContainer(final Context context, String tagName,
			Attributes2 extras) {
		// TextUtils.isEmpty is also true for null, which keeps the string switch below from
		// receiving null.
		if (TextUtils.isEmpty(tagName)) {
			return null;
		}
		DSPContainer container = null;
		switch (tagName) {
			case LINEAR_LAYOUT:
				container = new DSPLinearLayout(context);
				container.setExtras(extras);
				break;

			case RELATIVE_LAYOUT:
				container = new DSPRelativeLayout(context);
				container.setExtras(extras);
				break;

			case DATA_SHOW_VIEW:
				container = new DSPDataShowView(context);
				container.setExtras(extras);
				break;

			case HORIZONTAL_SLIDE:
				container = new HorizontalSlide(context);
				container.setExtras(extras);
				// Only the three component cases set the attached flag; the layout and data-show
				// cases above skip it.
				container.setAttached(true);
				break;

			case VERTICAL_FIXED:
				container = new VerticalFixed(context);
				container.setExtras(extras);
				container.setAttached(true);
				break;

			case FOREVER_SLIDE:
				container = new ForeverSlide(context);
				container.setExtras(extras);
				container.setAttached(true);
				break;
		}
		return container;
	}

}
