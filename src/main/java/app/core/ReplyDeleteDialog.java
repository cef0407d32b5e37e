/*
 * Shows a reply's text in a full-width, frameless dialog with a close icon and a delete action.
 * The Builder collects context, text, reply id, delete key and listener, and build() copies them
 * into the dialog, which inflates and styles its view at once. Delete passes the stored id and key
 * to the listener, if one is set, then dismisses. Close only dismisses.
 */
package app.core;

import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;

public class ReplyDeleteDialog extends android.app.Dialog implements android.view.View.OnClickListener {
    private android.content.Context context;
    private java.lang.String content;
    private long replyId;
    private java.lang.String deleteKey;
    private android.widget.TextView contentText;
    private android.widget.TextView deleteText;
    private android.widget.ImageView closeButton;
    private ReplyDeleteDialog.OnDeleteListener listener;

    /**
     * Construction goes only through Builder. setContext must be called first, because this
     * context both backs the Dialog and inflates its layout.
     */
    private ReplyDeleteDialog(ReplyDeleteDialog.Builder builder) {
        super(builder.context);
        context = builder.context;
        content = builder.content;
        listener = builder.listener;
        replyId = builder.replyId;
        deleteKey = builder.deleteKey;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.cc_comment_reply_dialog, null);
        closeButton = (ImageView) view.findViewById(R.id.image_close);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        deleteText = (TextView) view.findViewById(R.id.tv_delete);
        contentText.setText(content);
        // Lets the text scroll inside its TextView when it holds more than the view's height
        // shows.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        deleteText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setWindowAnimations(com.quavivik.ralnotor.uikit.R.style.cc_uikit_popup_window_from_bottom);
        // A transparent window background drops the default dialog frame, so only the inflated
        // layout's own background shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // MATCH_PARENT makes the dialog span the screen width, and its height follows the content.
        // The changed attributes take effect only once they are passed back through setAttributes.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @java.lang.Override()
    public void onClick(android.view.View view) {
        // One listener serves both views, so the clicked view's id decides the action.
        if (view.getId() == R.id.image_close) {
            dismiss();
        } else if (view.getId() == R.id.tv_delete) {
            if (listener != null) {
                // If the builder setters were skipped, replyId arrives as 0 and deleteKey as null.
                listener.onDelete(replyId, deleteKey);
            }
            // The dialog dismisses after delete whether or not a listener was set.
            dismiss();
        }
    }

    public static interface OnDeleteListener {

        public abstract void onDelete(long replyId, java.lang.String deleteKey);
    }

    /**
     * Each setter returns this so calls can be chained. Every build() call creates a new dialog
     * from the current values.
     */
    public static class Builder {
        private android.content.Context context;
        private java.lang.String content;
        private long replyId;
        private java.lang.String deleteKey;
        private ReplyDeleteDialog.OnDeleteListener listener;

        public ReplyDeleteDialog.Builder setContext(android.content.Context mContext) {
            context = mContext;
            return this;
        }

        public ReplyDeleteDialog.Builder setDeleteKey(java.lang.String key) {
            deleteKey = key;
            return this;
        }

        public ReplyDeleteDialog.Builder setReplyId(long replyId) {
            this.replyId = replyId;
            return this;
        }

        public ReplyDeleteDialog.Builder setContent(java.lang.String msg) {
            content = msg;
            return this;
        }

        public ReplyDeleteDialog.Builder setOnDeleteListener(ReplyDeleteDialog.OnDeleteListener listener) {
            this.listener = listener;
            return this;
        }

        public ReplyDeleteDialog build() {
            return new ReplyDeleteDialog(this);
        }
    }
}
