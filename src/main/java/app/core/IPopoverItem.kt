package app.core

import org.wordpress.aztec.ITextFormat

/**
 * An item of the rich text toolbar's popovers: the format it stands for and whether it is chosen.
 */
interface IPopoverItem {
    val format: ITextFormat
    var isSelected: Boolean
}
