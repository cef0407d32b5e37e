package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity;
import com.quavivik.ralnotor.comment.ui.CommentListActivity;

/**
 * The comment module's router: the comment list, and the comment editor, whose result comes back
 * to the opening activity under GroupRichTextEditorRouterConstants' request code.
 */
public class CommentRouterImpl implements ActivityRouter {

    @Override
    public void openChat(Context context, String businessType, long createdUserId, long objectId, String title) {
        CommentListActivity.start(context, businessType, createdUserId, objectId, title);
    }

    @Override
    public void open(Activity activity, long objectId, String businessType, RichTextEditorContent content) {
        RichTextEditorIntentOption option = new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT)
                .setBusinessId(objectId)
                .setBusinessType(businessType)
                .build();
        openEditor(activity, option, content);
    }

    @Override
    public void openWithType(Activity activity, long objectId, long commentId, String businessType) {
        RichTextEditorIntentOption option = new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT)
                .setBusinessId(objectId)
                .setBusinessType(businessType)
                .setCommentId(commentId)
                .setNeedFetchDataByEditor(true)
                .build();
        openEditor(activity, option, null);
    }

    private void openEditor(Activity activity, RichTextEditorIntentOption option, RichTextEditorContent content) {
        Intent intent = new Intent(activity, BaseRichTextEditorActivity.class);
        intent.putExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_OPTION(), option);
        if (content != null) {
            intent.putExtra(BaseRichTextEditorActivity.KEY_CONTENT, content);
        }
        activity.startActivityForResult(intent, GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_REQUEST_CODE());
    }
}
