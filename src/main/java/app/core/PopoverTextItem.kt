package app.core

import org.wordpress.aztec.ITextFormat

/**
 * An item of the toolbar's text popover: the toggle's background and the format it applies.
 */
class PopoverTextItem(
    val backgroundResource: Int,
    override var isSelected: Boolean,
    override val format: ITextFormat
) : IPopoverItem
