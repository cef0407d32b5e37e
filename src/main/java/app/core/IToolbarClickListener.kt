package app.core

import org.wordpress.aztec.ITextFormat

/**
 * Hears the rich text toolbar: its image and audio buttons, a format applied, a settings item chosen.
 */
interface IToolbarClickListener {
    fun onImageSelected()

    fun onAudioSelected()

    fun onFormatSelected(format: ITextFormat)

    fun onPopoverItemSelected(item: IPopoverItem)
}
