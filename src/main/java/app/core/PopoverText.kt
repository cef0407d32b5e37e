package app.core

import com.quavivik.ralnotor.richtexteditor.R
import org.wordpress.aztec.AztecTextFormat

/**
 * The items of the toolbar's text popover: bold, strikethrough, the three headings and the quote.
 */
class PopoverText {
    val bold = PopoverTextItem(R.drawable.richtexteditor_popover_text_bold, false, AztecTextFormat.FORMAT_BOLD)
    val strikethrough = PopoverTextItem(
        R.drawable.richtexteditor_popover_text_strikethrough, false, AztecTextFormat.FORMAT_STRIKETHROUGH
    )
    val heading1 = PopoverTextItem(R.drawable.richtexteditor_popover_text_heading1, false, AztecTextFormat.FORMAT_HEADING_1)
    val heading2 = PopoverTextItem(R.drawable.richtexteditor_popover_text_heading2, false, AztecTextFormat.FORMAT_HEADING_2)
    val heading3 = PopoverTextItem(R.drawable.richtexteditor_popover_text_heading3, false, AztecTextFormat.FORMAT_HEADING_3)
    val quote = PopoverTextItem(R.drawable.richtexteditor_popover_text_quote, false, AztecTextFormat.FORMAT_QUOTE)

    fun values(): List<PopoverTextItem> = listOf(bold, strikethrough, heading1, heading2, heading3, quote)
}
