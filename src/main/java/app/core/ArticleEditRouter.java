package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Opens the group space's screens: the editors of posts and homework, a post, a reply or a
 * comment, and the homework pages. The source set last is reported with what is opened or
 * submitted next ("space", "group_message", "system_message"...). The group space registers its
 * router under this type in ServiceRegistry.
 */
public interface ArticleEditRouter {

    void setSource(String source);

    String getSource();

    String getSubmitSource();

    /** Opens the post editor for a group; the result comes back to the fragment. */
    void openArticle(Fragment fragment, Activity activity, long groupId, String businessType, int identity);

    /** Opens a new homework for a group picked from the user's groups, its view status (CommentRouterConstants'
     *  BUSINESS_INFO_TYPE_GROUP_...) given by the group's type. */
    void openWithGroup(Activity activity, long groupId, int viewStatus);

    void openAssignmentEdit(Activity activity, long taskId, String businessType, String draft, long businessId);

    void openPostDetail(Context context, String postId, int position);

    void openReplyDetail(Context context, String postId, String replyId);

    void openThread(Activity activity, String threadId);
    /** An article (a zone item of type 3). */
    void openArticle(Activity activity, String articleId);
    /** The editor of a post, and of homework set in a group; the result comes back to the fragment. */
    void openTopicEdit(Activity activity, long topicId, String businessType, Fragment fragment);
    void openTopicEditForGroup(Activity activity, long topicId, String businessType, Fragment fragment, long groupId);

    void openComment(Activity activity, String threadId, String commentId);

    /** A short-answer homework (type 2) and a test paper (type 3), and a student's work in them. */
    void openType2Thread(Activity activity, String threadId);

    void openType3Thread(Activity activity, String threadId);

    void openType2Comment(Activity activity, String threadId, String commentId, boolean fromList);

    void openType3Comment(Activity activity, String threadId, String commentId, boolean fromList);

    void openAssignment(Context context, String postId);

    void openAssignment(Activity activity, long groupId);

    void openAssignmentEvaluation(Context context, String postId);

    void openAssignmentReply(Context context, String postId, String replyId, boolean fromList);

    void openAssignmentReplyEvaluation(Context context, String postId, String replyId, boolean fromList);

    void openAssignmentManage(Context context);

    /** The user's own posts (the "mythreads" entry of the personal page). */
    void openPostEditor(Activity activity);
}
