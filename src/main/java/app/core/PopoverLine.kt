package app.core

import com.quavivik.ralnotor.richtexteditor.R
import org.wordpress.aztec.AztecTextFormat

/**
 * The items of the toolbar's line popover: a link and a horizontal rule.
 */
class PopoverLine {
    val link = PopoverLineItem(
        R.drawable.richtexteditor_popover_line_link, R.string.richtexteditor_popover_line_item_link, false,
        AztecTextFormat.FORMAT_LINK
    )
    val horizontalRule = PopoverLineItem(
        R.drawable.richtexteditor_popover_line_horizontal_rule,
        R.string.richtexteditor_popover_line_item_horizontal_rule, false, AztecTextFormat.FORMAT_HORIZONTAL_RULE
    )

    fun values(): List<PopoverLineItem> = listOf(link, horizontalRule)
}
