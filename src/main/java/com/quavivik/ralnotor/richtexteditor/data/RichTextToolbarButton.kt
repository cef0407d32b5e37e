package com.quavivik.ralnotor.richtexteditor.data

import com.quavivik.ralnotor.richtexteditor.R
import org.wordpress.aztec.AztecTextFormat
import org.wordpress.aztec.ITextFormat
import org.wordpress.aztec.toolbar.IToolbarAction
import org.wordpress.aztec.toolbar.ToolbarActionType

/**
 * The buttons of the rich text toolbar, in the toolbar's order; buttonId is each one's icon.
 */
enum class RichTextToolbarButton(
    private val icon: Int,
    private val type: ToolbarActionType,
    private val format: ITextFormat
) : IToolbarAction {
    TEXT_STYLE(R.drawable.richtexteditor_toolbar_text_style, ToolbarActionType.INLINE_STYLE, AztecTextFormat.FORMAT_NONE),
    TEXT_LINE(R.drawable.richtexteditor_toolbar_text_line, ToolbarActionType.LINE_BLOCK, AztecTextFormat.FORMAT_NONE),
    IMAGE(R.drawable.richtexteditor_toolbar_image, ToolbarActionType.OTHER, AztecTextFormat.FORMAT_NONE),
    AUDIO(R.drawable.richtexteditor_toolbar_audio, ToolbarActionType.OTHER, AztecTextFormat.FORMAT_NONE),
    UNDO(R.drawable.richtexteditor_toolbar_undo, ToolbarActionType.OTHER, AztecTextFormat.FORMAT_NONE),
    REDO(R.drawable.richtexteditor_toolbar_redo, ToolbarActionType.OTHER, AztecTextFormat.FORMAT_NONE),
    SETTING(R.drawable.richtexteditor_toolbar_setting, ToolbarActionType.OTHER, AztecTextFormat.FORMAT_NONE);

    override fun getButtonId(): Int = icon

    override fun getActionType(): ToolbarActionType = type

    override fun getTextFormat(): ITextFormat = format

    override fun isStylingAction(): Boolean = IToolbarAction.DefaultImpls.isStylingAction(this)
}
