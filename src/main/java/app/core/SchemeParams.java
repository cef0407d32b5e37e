/*
 * Route names and query-parameter keys shared by the space scheme handlers: the ROUTE values pick
 * a handler, and the PARAM values name the keys read from the URI query.
 */
package app.core;

public class SchemeParams {
    public static final String POST_DETAIL_ROUTE = "postDetail";
    public static final String POST_ID_PARAM = "postId";
    public static final String REPLY_DETAIL_ROUTE = "replyDetail";
    public static final String REPLY_ID_PARAM = "replyId";
    public static final String ASSIGNMENT_MANAGE_ROUTE = "assignment_manage";
    public static final String ASSIGNMENT_ROUTE = "assignment";
    public static final String ASSIGNMENT_REPLY_ROUTE = "assignment_reply";
    /**
     * Read only by the assignment routes, where it selects between the plain screen and the
     * evaluation screen.
     */
    public static final String TYPE_PARAM = "type";
}
