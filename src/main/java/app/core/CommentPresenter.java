package app.core;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;

/**
 * Keeps what the comment editor held when it was cancelled, so that the next new comment opens
 * with it. Released once a comment is created or the screen closes.
 */
public class CommentPresenter {

    private RichTextEditorContent content;

    public void setContent(RichTextEditorContent content) {
        this.content = content;
    }

    public RichTextEditorContent getComment() {
        return content;
    }

    public void release() {
        content = null;
    }
}
