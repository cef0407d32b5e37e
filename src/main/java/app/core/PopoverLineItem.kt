package app.core

import org.wordpress.aztec.ITextFormat

/**
 * An item of the toolbar's line popover: its icon, its label and the format it inserts.
 */
class PopoverLineItem(
    val imageResource: Int,
    val labelText: Int,
    override var isSelected: Boolean,
    override val format: ITextFormat
) : IPopoverItem
