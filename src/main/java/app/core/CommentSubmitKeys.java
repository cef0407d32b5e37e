/*
 * Tracking keys for the thread comment submit event: one event name plus the parameter names sent
 * with it, such as audio and image counts, contest flag, assignment and thread ids, and submit
 * source. Because it extends TrackingKeys, the inherited keys can also be reached through this
 * class.
 */
package app.core;

public class CommentSubmitKeys extends TrackingKeys {

    /**
     * 提交帖子评论事件
     */
    public static final String THREAD_ADD_COMMENT_SUBMIT = "thread_addcomment_submit";

    /**
     * audio_num语音个数
     */
    public static final String AUDIO_NUM_KEY = "audio_num";
    /**
     * type类型
     */
    public static final String TYPE_KEY = "type";
    /**
     * iscontest是否为竞赛题目
     */
    public static final String IS_CONTEST_KEY = "iscontest";
    /**
     * assignmentid题目id
     */
    public static final String ASSIGNMENT_ID_KEY = "assignmentid";
    /**
     * assignment_type题目类型
     */
    public static final String ASSIGNMENT_TYPE_KEY = "assignment_type";
    /**
     * threadid帖子id
     */
    public static final String THREAD_ID_KEY = "threadid";
    /**
     * submit_source提交来源
     */
    public static final String SUBMIT_SOURCE_KEY = "submit_source";
    /**
     * image_num图片张数
     */
    public static final String IMAGE_NUM_KEY = "image_num";
}
