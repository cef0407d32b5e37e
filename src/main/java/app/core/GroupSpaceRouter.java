package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory;

/**
 * The group space's ArticleEditRouter, registered by GroupSpaceInitializer. Posts open in
 * PostDetailActivity, their replies in ReplyDetailActivity, short-answer homework (type 2) and test
 * papers (type 3) in their detail screens, a student's work in the Reply...HWDetail screens, a new
 * homework in CreateAssignmentActivity. The other editors open the rich-text editor with a
 * RichTextEditorIntentOption under GroupRichTextEditorRouterConstants' option key; its result comes
 * back under the editor request code to the fragment or activity that asked. Screens are started by
 * their class names.
 */
public class GroupSpaceRouter implements ArticleEditRouter {

    private static final String SPACE_UI = "com.quavivik.ralnotor.group.space.ui.";
    private static final String POST_DETAIL = SPACE_UI + "PostDetailActivity";
    private static final String REPLY_DETAIL = SPACE_UI + "ReplyDetailActivity";
    private static final String MY_TOPIC = SPACE_UI + "MyTopicActivity";
    private static final String ASSIGNMENT_MANAGE = SPACE_UI + "AssignmentManageActivity";
    private static final String CREATE_ASSIGNMENT = SPACE_UI + "CreateAssignmentActivity";
    private static final String SHORT_ANSWER_DETAIL = SPACE_UI + "homework.ShortAnswerHWDetailActivity";
    private static final String TEST_PAPER_DETAIL = SPACE_UI + "homework.TestPaperHWDetailActivity";
    private static final String SHORT_ANSWER_REPLY = SPACE_UI + "homework.ReplyShortAnswerHWDetailActivity";
    private static final String TEST_PAPER_REPLY = SPACE_UI + "homework.ReplyTestPaperHWDetailActivity";
    private static final String EDITOR = "com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity";

    private String source;

    /** The source a homework screen was last opened with; its answers are submitted under it. */
    private String submitSource;

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getSubmitSource() {
        return submitSource;
    }

    @Override
    public void openArticle(Fragment fragment, Activity activity, long groupId, String businessType, int identity) {
        fragment.startActivityForResult(editor(activity, new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(RichTextEditorIntentCategory.CREATE_TOPIC).setBusinessId(groupId)
                .setBusinessType(businessType).setBusinessInfoType(identity)), requestCode());
    }

    @Override
    public void openWithGroup(Activity activity, long groupId, int viewStatus) {
        // the group picked for a new homework (GroupSelectActivity, from the homework manage screens)
        activity.startActivity(screen(activity, CREATE_ASSIGNMENT).putExtra("business", groupId).putExtra("viewStatus", viewStatus));
    }

    @Override
    public void openAssignmentEdit(Activity activity, long taskId, String businessType, String draft, long businessId) {
        activity.startActivityForResult(editor(activity, new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(RichTextEditorIntentCategory.EDIT_ASSIGNMENT).setTopicId(taskId)
                .setBusinessType(businessType).setBusinessId(businessId).setUniqueDataId(draft)
                .setNeedFetchDataByEditor(true)), requestCode());
    }

    @Override
    public void openTopicEdit(Activity activity, long topicId, String businessType, Fragment fragment) {
        fragment.startActivityForResult(editor(activity, new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(RichTextEditorIntentCategory.EDIT_TOPIC).setTopicId(topicId)
                .setBusinessType(businessType).setNeedFetchDataByEditor(true)), requestCode());
    }

    @Override
    public void openTopicEditForGroup(Activity activity, long topicId, String businessType, Fragment fragment, long groupId) {
        fragment.startActivityForResult(editor(activity, new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(RichTextEditorIntentCategory.EDIT_ASSIGNMENT).setTopicId(topicId)
                .setBusinessType(businessType).setBusinessId(groupId).setNeedFetchDataByEditor(true)), requestCode());
    }

    /** A new homework for the group. */
    @Override
    public void openAssignment(Activity activity, long groupId) {
        activity.startActivity(screen(activity, CREATE_ASSIGNMENT).putExtra("business", groupId));
    }

    @Override
    public void openPostDetail(Context context, String postId, int position) {
        startPostDetail(context, postId);
    }

    @Override
    public void openThread(Activity activity, String threadId) {
        startPostDetail(activity, threadId);
    }

    private void startPostDetail(Context context, String threadId) {
        context.startActivity(screen(context, POST_DETAIL).putExtra("threadId", threadId));
    }

    @Override
    public void openReplyDetail(Context context, String postId, String replyId) {
        openReply(context, REPLY_DETAIL, postId, replyId, false);
    }

    @Override
    public void openComment(Activity activity, String threadId, String commentId) {
        openReply(activity, REPLY_DETAIL, threadId, commentId, false);
    }

    @Override
    public void openArticle(Activity activity, String articleId) {
        openAssignmentEvaluation(activity, articleId);
    }

    @Override
    public void openType2Thread(Activity activity, String threadId) {
        openAssignment(activity, threadId);
    }

    @Override
    public void openType3Thread(Activity activity, String threadId) {
        openAssignmentEvaluation(activity, threadId);
    }

    @Override
    public void openAssignment(Context context, String postId) {
        submitSource = source;
        context.startActivity(screen(context, SHORT_ANSWER_DETAIL).putExtra("threadId", postId)
                .putExtra("thread_from_new_poster", false));
    }

    @Override
    public void openAssignmentEvaluation(Context context, String postId) {
        submitSource = source;
        context.startActivity(screen(context, TEST_PAPER_DETAIL).putExtra("threadId", postId));
    }

    @Override
    public void openType2Comment(Activity activity, String threadId, String commentId, boolean fromList) {
        openAssignmentReply(activity, threadId, commentId, fromList);
    }

    @Override
    public void openType3Comment(Activity activity, String threadId, String commentId, boolean fromList) {
        openAssignmentReplyEvaluation(activity, threadId, commentId, fromList);
    }

    @Override
    public void openAssignmentReply(Context context, String postId, String replyId, boolean fromList) {
        openReply(context, SHORT_ANSWER_REPLY, postId, replyId, fromList);
    }

    @Override
    public void openAssignmentReplyEvaluation(Context context, String postId, String replyId, boolean fromList) {
        openReply(context, TEST_PAPER_REPLY, postId, replyId, fromList);
    }

    @Override
    public void openAssignmentManage(Context context) {
        context.startActivity(screen(context, ASSIGNMENT_MANAGE));
    }

    @Override
    public void openPostEditor(Activity activity) {
        activity.startActivity(screen(activity, MY_TOPIC));
    }

    /** The reply screens read the caller's class name under "packageName" and the order under "isDesc". */
    private void openReply(Context context, String screen, String threadId, String commentId, boolean desc) {
        context.startActivity(screen(context, screen).putExtra("threadId", threadId).putExtra("commentId", commentId)
                .putExtra("packageName", context.getClass().getName()).putExtra("isDesc", desc));
    }

    private static Intent screen(Context context, String className) {
        Intent intent = new Intent().setClassName(context, className);
        // A context that is not an Activity (the scheme router's) starts the screen in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static Intent editor(Context context, RichTextEditorIntentOption.IntentOptionBuilder option) {
        return screen(context, EDITOR).putExtra(GroupRichTextEditorRouterConstants.getKEY_INTENT_OPTION(), option.build());
    }

    private static int requestCode() {
        return GroupRichTextEditorRouterConstants.getKEY_INTENT_REQUEST_CODE();
    }
}
