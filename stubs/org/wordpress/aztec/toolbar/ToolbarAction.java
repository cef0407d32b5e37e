// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): the format toolbar's
// own buttons that the app's toolbar reaches by their view ids (bold, italic).
package org.wordpress.aztec.toolbar;

import org.wordpress.aztec.AztecTextFormat;
import org.wordpress.aztec.ITextFormat;
import org.wordpress.aztec.R;

public enum ToolbarAction implements IToolbarAction {
    BOLD(R.id.format_bar_button_bold, AztecTextFormat.FORMAT_BOLD),
    ITALIC(R.id.format_bar_button_italic, AztecTextFormat.FORMAT_ITALIC);

    private final int buttonId;
    private final ITextFormat textFormat;

    ToolbarAction(int buttonId, ITextFormat textFormat) {
        this.buttonId = buttonId;
        this.textFormat = textFormat;
    }

    @Override
    public int getButtonId() {
        return buttonId;
    }

    @Override
    public ToolbarActionType getActionType() {
        return ToolbarActionType.INLINE_STYLE;
    }

    @Override
    public ITextFormat getTextFormat() {
        return textFormat;
    }

    @Override
    public boolean isStylingAction() {
        return IToolbarAction.DefaultImpls.isStylingAction(this);
    }
}
