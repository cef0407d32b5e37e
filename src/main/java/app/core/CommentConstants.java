/*
 * Shared constants for the comment feature: integer flags, limits and page sizes, plus string keys
 * for passing values such as object, comment, video and group ids. Of these, the reply adapter in
 * this document reads MAX_IMAGE_COLUMNS to size its image grid.
 */
package app.core;

public class CommentConstants {

    public final static int TWO_VALUE = 2;
    /**
     * 无默认值
     */
    public final static int NO_VALUE = -1;
    public final static int OBJECT_TYPE_NONE = 0;
    public static final String IS_EDIT_KEY = "isEdit";
    public static final int REQUEST_CODE_EDIT = 1001;
    public static final String KEY_FROM_TYPE = "key_from_type";
    public static final int MAX_TEXT_LENGTH = 64;
    /**
     * 图片显示最大列数量
     */
    public static final int MAX_IMAGE_COLUMNS = 3;
    public static final int VIDEO_ID_TYPE = 1;
    /**
     * Both PAGE_SIZE_LARGE and PAGE_SIZE_DEFAULT are 1000, so either name gives the same page
     * size.
     */
    public static final int PAGE_SIZE_LARGE = 1000;

    public static final String BUSINESS_TYPE_KEY = "businessType";
    /**
     * Unlike the int flags nearby, the business type values are strings and must be matched as
     * text: "1" marks a comment and "2" a reply.
     */
    public static final String BUSINESS_TYPE_COMMENT = "1";
    public static final String BUSINESS_TYPE_REPLY = "2";
    public static final String OBJECT_ID_KEY = "objectId";
    public static final String COMMENT_ID_KEY = "commentId";
    public static final String VIDEO_ID_KEY = "videoId";
    public static final String TITLE_KEY = "title";
    public static final String GROUP_ID_KEY = "groupId";
    public static final String CREATED_USER_ID_KEY = "createdUserId";
    public static final String SORT_DIRECTION_KEY = "sort_direction";
    /**
     * Ascending is 1 and descending is 2, the same numbers CREATED_ORDER_ASC and
     * CREATED_ORDER_DESC use below.
     */
    public static final int SORT_DIRECTION_ASC = 1;
    public static final int SORT_DIRECTION_DESC = 2;
    public static final int ZERO_VALUE = 0;
    public static final int ONE_VALUE = 1;
    public static final int PAGE_SIZE_DEFAULT = 1000;
    public static final int PAGE_LIMIT_TWO = 2;
    public static final int MAX_AUDIO_COUNT = 3;
    public static final int CREATED_ORDER_DESC = 2;
    public static final int CREATED_ORDER_ASC = 1;
    public static final int OBJECT_TYPE_TWO = 2;
}
