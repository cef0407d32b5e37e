package org.wordpress.aztec.toolbar;

import org.wordpress.aztec.ITextFormat;

/**
 * A button of the format toolbar: its view id, how it formats and the format it applies.
 */
public interface IToolbarAction {
    int getButtonId();

    ToolbarActionType getActionType();

    ITextFormat getTextFormat();

    boolean isStylingAction();

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /**
         * Inline and block styles change the text; other actions (a line block, media) insert.
         */
        public static boolean isStylingAction(IToolbarAction action) {
            return action.getActionType() == ToolbarActionType.INLINE_STYLE
                    || action.getActionType() == ToolbarActionType.BLOCK_STYLE;
        }
    }
}
