/*
 * Declares the string keys under which template attributes are looked up, grouped into nested
 * interfaces by feature. Groups that extend DSPAttributeKeys inherit every common key, such as
 * size, padding, margin and relative alignment, so one reference reaches both. BackgroundKeys,
 * ScrollKeys and DividerKeys stand alone and carry only their own keys.
 */
package app.core;

public interface DSPAttributeKeys {

	String TYPE = "type";
	String ID = "id";
	String KEY = "key";
	String WIDTH = "width";
	String HEIGHT = "height";
	String ALPHA = "alpha";
	String CORNER = "corner";
	String PADDING = "padding";
	String PADDING_LEFT = "padding_left";
	String PADDING_TOP = "padding_top";
	String PADDING_BOTTOM = "padding_bottom";
	String PADDING_RIGHT = "padding_right";
	String MARGIN = "margin";
	String MARGIN_LEFT = "margin_left";
	String MARGIN_TOP = "margin_top";
	String MARGIN_BOTTOM = "margin_bottom";
	String MARGIN_RIGHT = "margin_right";
	String BACKGROUND_COLOR = "background_color";
	String CENTER_IN_PARENT = "center_inParent";
	String ALIGN_PARENT_LEFT = "align_parentLeft";
	String ALIGN_PARENT_TOP = "align_parentTop";
	String ALIGN_PARENT_RIGHT = "align_parentRight";
	String ALIGN_PARENT_BOTTOM = "align_parentBottom";
	String ALIGN_LEFT_OF = "align_leftOf";
	String ALIGN_TOP_OF = "align_topOf";
	String ALIGN_RIGHT_OF = "align_rightOf";
	String ALIGN_BOTTOM_OF = "align_bottomOf";
	String TO_LEFT_OF = "to_leftOf";
	String TO_TOP_OF = "to_topOf";
	String TO_RIGHT_OF = "to_rightOf";
	String TO_BOTTOM_OF = "to_bottomOf";
	String ITEMS = "items";

	/**
	 * Text attributes, plus all the common keys through inheritance.
	 */
	public interface TextKeys extends DSPAttributeKeys {
		String LINES = "lines";
		String MAX_LINES = "max_lines";
		String ELLIPSIZE = "ellipsize";
		String FONT_SIZE = "font_size";
		String FONT_COLOR = "font_color";
		String ALIGN = "align";
		String FONT_STYLE = "font_style";
	}

	public interface BackgroundKeys {
		final String BACKGROUND_IMAGE = "background_image";
	}

	public interface GradientKeys extends DSPAttributeKeys {
		final String GRADIENT = "gradient";
	}

	/**
	 * Extends DividerKeys rather than DSPAttributeKeys, so list keys include the divider keys but
	 * not the common layout keys.
	 */
	public interface ListKeys extends DividerKeys {
		String VISIBLE_COUNT = "visible_count";
	}

	public interface ScrollKeys {
		String AUTO_SCROLL = "auto_scroll";
		String PAGE_ANCHOR = "page_anchor";
		String ANCHOR_OFFSET = "anchor_offset";
		String INTERVAL = "interval";
	}

	public interface DividerKeys {
		String DIVIDER = "divider";
		String DIVIDER_COLOR = "divider_color";
		String HORIZONTAL_DIVIDER = "horizontal_divider";
		String VERTICAL_DIVIDER = "vertical_divider";
	}

	public interface ScaleKeys extends DSPAttributeKeys {
		String SCALE_TYPE = "scale_type";
	}

	public interface DirectionKeys extends DSPAttributeKeys {
		String DIRECTION = "direction";
	}

	/**
	 * Package-private and empty; it only re-exposes the inherited common keys under a component
	 * name.
	 */
	interface ComponentKeys extends DSPAttributeKeys {

	}

}
