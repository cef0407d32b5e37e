package org.wordpress.aztec.plugins.wpcomments.toolbar;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.wordpress.aztec.ITextFormat;
import org.wordpress.aztec.plugins.wpcomments.CommentsTextFormat;
import org.wordpress.aztec.plugins.wpcomments.R;
import org.wordpress.aztec.toolbar.IToolbarAction;
import org.wordpress.aztec.toolbar.ToolbarActionType;

@Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lorg/wordpress/aztec/plugins/wpcomments/toolbar/CommentsToolbarAction;", "", "Lorg/wordpress/aztec/toolbar/IToolbarAction;", "buttonId", "", "actionType", "Lorg/wordpress/aztec/toolbar/ToolbarActionType;", "textFormat", "Lorg/wordpress/aztec/ITextFormat;", "(Ljava/lang/String;IILorg/wordpress/aztec/toolbar/ToolbarActionType;Lorg/wordpress/aztec/ITextFormat;)V", "getActionType", "()Lorg/wordpress/aztec/toolbar/ToolbarActionType;", "getButtonId", "()I", "getTextFormat", "()Lorg/wordpress/aztec/ITextFormat;", "MORE", "PAGE", "wordpress-comments_release"}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\n\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u00012\u00020\u0002B\u001f\b\u0002\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u0012\u0006\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tR\u0014\u0010\u0005\u001a\u00020\u0006X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u000bR\u0014\u0010\u0003\u001a\u00020\u0004X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\rR\u0014\u0010\u0007\u001a\u00020\bX\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u000fj\u0002\b\u0010j\u0002\b\u0011\u00a8\u0006\u0012", k = 1)
public enum CommentsToolbarAction implements IToolbarAction {
    MORE(R.id.format_bar_button_more, ToolbarActionType.LINE_BLOCK, CommentsTextFormat.FORMAT_MORE),
    PAGE(R.id.format_bar_button_page, ToolbarActionType.LINE_BLOCK, CommentsTextFormat.FORMAT_PAGE);
    
    private final int buttonId;
    @NotNull
    private final ToolbarActionType actionType;
    @NotNull
    private final ITextFormat textFormat;

    private CommentsToolbarAction(int buttonId, @NotNull ToolbarActionType actionType, @NotNull ITextFormat textFormat) {
        this.buttonId = buttonId;
        this.actionType = actionType;
        this.textFormat = textFormat;
    }

    @Override
    @NotNull
    public ToolbarActionType getActionType() {
        return this.actionType;
    }

    @Override
    public int getButtonId() {
        return this.buttonId;
    }

    @Override
    public boolean isStylingAction() {
        return IToolbarAction.DefaultImpls.isStylingAction(this);
    }

    @NotNull
    @Override
    public ITextFormat getTextFormat() {
        return this.textFormat;
    }
}
