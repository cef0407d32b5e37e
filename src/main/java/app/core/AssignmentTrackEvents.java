/*
 * Holds string constants for tracking: event names, parameter keys and parameter values for the
 * assignment and thread screens. The class extends TrackingKeys, so callers can also reach the
 * parent's constants through this class.
 */
package app.core;

/**
 * A field declared here with the same name as one in TrackingKeys hides the parent field for any
 * code that names this class.
 */
public class AssignmentTrackEvents extends TrackingKeys { //作业相关


    /**
     * Callers pass on the string value, not the Java name, so renaming a field is harmless but
     * editing its value changes the emitted text.
     */
    public static final String threadCreator = "thread_creator";
    public static final String threadCreatorFollow = "thread_creator_follow";
    public static final String addThreadSubmit = "add_thread_submit";

    public static final String threadLike = "thread_like";
    public static final String threadAddComment = "thread_addcomment";
    public static final String threadShare = "thread_share";

    public static final String groupZone = "group_zone";
    public static final String files = "files";
    public static final String stickyThreads = "sticky_threads";
    public static final String menuList = "menulist";
    public static final String programList = "programlist";

    public static final String groupZoneThreadLists = "group_zone_threadlists";
    /**
     * byReplyTime and byAddTime, and desc and asc below, come in pairs within this block.
     */
    public static final String byReplyTime = "by_reply_time";
    public static final String byAddTime = "by_add_time";
    public static final String assignmentType = "assignment_type";
    public static final String desc = "desc";
    public static final String asc = "asc";
    /**
     * relatedProgram and relaterProgramStatus use different stems, related_ and relater_; keep
     * each spelling exactly as it is.
     */
    public static final String relatedProgram = "related_program";
    public static final String relaterProgramStatus = "relater_program_status";

    public static final String thread = "thread";
    public static final String type = "type";
    /**
     * groupZoneKey holds groupzone with no underscore while groupZone above holds group_zone, so
     * they are two different strings.
     */
    public static final String groupZoneKey = "groupzone";
    public static final String myPublishThread = "my_publish_thread";
    public static final String assignment = "assignment";
    /**
     * Holds commentid in lower case, a different string from the camel-case commentId key in
     * AssignmentExtras.
     */
    public static final String commentId = "commentid";

    public static final String time = "time";
    public static final String follow = "follow";
    public static final String unfollow = "unfollow";
    /**
     * These id keys are all lower case, so threadid here differs from the threadId strings in
     * AssignmentExtras and AssignmentApi.
     */
    public static final String threadId = "threadid";
    public static final String creatorId = "creatorid";
    public static final String audioNum = "audio_num";
    public static final String imageNum = "image_num";
    public static final String isSynchat = "is_synchat";
    public static final String groupId = "groupid";
    public static final String assignmentId = "assignmentid";

    public static final String btmBtn = "btmbtn";
    public static final String sideBtn = "sidebtn";
    public static final String comment = "comment";
    public static final String like = "like";
    public static final String dislike = "dislike";

    /**
     * The value creat_source is kept as written; every producer and reader of this key must use
     * the same spelling.
     */
    public static final String creatSource = "creat_source";

    //评论列表点赞
    public static final String commentLike = "comment_like";


    /**
     * These event names reuse the group_zone_, thread_ and add_ prefixes seen in the blocks above.
     */
    public static final String createAssignmentSuccess = "create_assignment_success";
    public static final String addAssignmentSubmit = "add_assignment_submit";
    public static final String groupZoneAdd = "group_zone_add";
    public static final String groupZoneCommentEntry = "group_zone_comment_entry";
    public static final String groupZoneThreadEntry = "group_zone_thread_entry";
    public static final String threadFromGroupClick = "thread_from_group_click";
    public static final String groupZoneNavSect = "group_zone_nav_sect";

    public static final String searchAssignment = "search_assignment";
    public static final String groupZoneOrderSwitch = "group_zone_order_switch";
    public static final String threadSwitchViews = "thread_switch_views";
    public static final String threadCommentsOrderSwitch = "thread_comments_order_switch";

    public static final String threadAddSubcomment = "thread_add_subcomment";
    public static final String threadCommentShare = "thread_comment_share";
    public static final String threadAddSubcommentSubmit = "thread_add_subcomment_submit";

    public static final String callAssignment = "call_assignment";

    public static final String assignHomework = "assign_homework";
    public static final String isReplyView = "is_replyview";
    public static final String clickMore = "click_more";

    public static final String serialNo = "serial_no";

}
