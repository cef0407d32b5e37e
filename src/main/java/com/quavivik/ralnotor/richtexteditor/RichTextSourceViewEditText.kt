package com.quavivik.ralnotor.richtexteditor

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * The rich text editor's source view: the content's HTML as plain text, with undo and redo of its edits.
 */
class RichTextSourceViewEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : EditText(context, attrs) {

    private val undos = ArrayList<String>()
    private val redos = ArrayList<String>()

    fun setContent(content: String) {
        undos.add(text.toString())
        redos.clear()
        setText(content)
    }

    fun getContent(withCursor: Boolean): String = text.toString()

    fun undo() {
        if (undos.isNotEmpty()) {
            redos.add(text.toString())
            setText(undos.removeAt(undos.size - 1))
        }
    }

    fun redo() {
        if (redos.isNotEmpty()) {
            undos.add(text.toString())
            setText(redos.removeAt(redos.size - 1))
        }
    }
}
