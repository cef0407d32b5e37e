/*
 * Holds the string keys used for Bundle and Intent extras, plus two int request codes, so the code
 * that writes an entry and the code that reads it name the same slot. Each key is a plain literal,
 * so renaming a constant is harmless, but changing its string breaks any reader still using the
 * old one.
 */
package app.core;

public class BundleKeys {

    public static final String KEY_MAGAZINE_SUB_ID
            = "magazinesubid";

    public static final String KEY_SUBSCRIBE_RESULT
            = "subscribe_result";

    public static final String KEY_CARD_FROM_STORE
            = "key_card_from_store";

    public static final String KEY_MAGAZINE_ID
            = "magazineid";

    public static final String KEY_MAGAZINE_TITLE
            = "magazinetitle";

    public static final String KEY_MAGAZINE_STAGE
            = "magazinestage" ;

    public static final String KEY_MAGAZINE_IMAGE_URL
            = "magazineimageurl";

    public static final String KEY_MAGAZINE = "magazine";

    public static final String KEY_TAB = "tab";

    public static final String KEY_APPRAISAL_NEED_BACK = "appraisal_need_back";

    /**
     * This key has the same string as KEY_CIRCLE_SEARCH_HISTORY, so both names address one Bundle
     * entry, and a value put under either is read back under the other.
     */
    public static final String KEY_FRAGMENT_SEARCH_HISTORY = "bundle_fragment_search_circle_history";

    public static final String KEY_CATEGORY_LIST = "categoryList";

    public static final String KEY_TOPIC_ID = "topicid";

    /**
     * These two are request codes, not Bundle keys, and their values differ, so comparing a
     * returned request code tells the album request from the take-photo request.
     */
    public static final int    REQUEST_CODE_ALBUM = 21201;
    public static final int    REQUEST_CODE_TAKE_PHOTO = 21202;

    public static final String KEY_CIRCLE_ID = "circleid";

    public static final String KEY_TOPIC = "topicKey";

    public static final String KEY_COMMENT = "commentKey";

    public static final String KEY_REPLIED_COMMENT = "repliedCommentKey";

    public static final String KEY_TOPIC_COME_FROM= "intent_topic_come_from";
    public static final String KEY_CIRCLE_SEARCH_TYPE = "bundle_circle_search_type";
    /**
     * This repeats the string of KEY_FRAGMENT_SEARCH_HISTORY, so it is the same entry under a
     * second name.
     */
    public static final String KEY_CIRCLE_SEARCH_HISTORY = "bundle_fragment_search_circle_history";

    public static final String KEY_IMAGES_FOLDER_NAME = "bundle_images_folder_name";
    public static final String KEY_PHOTO_PICKED_LIST = "bundle_photo_picked_list";

    /**
     * 直接将评论列表显示出来
     */
    public static final String KEY_SHOW_COMMENTS_DIRECTLY = "show_comments_directly_key";

    /**
     * 直接将键盘显示出来
     */
    public static final String KEY_SHOW_COMMENTS_KEYBOARD = "show_comments_show_keyboard";

    public static final String KEY_TOPIC_INFO = "topic_info";

    public static final String KEY_COMMENT_FROM_TOPIC = "comment_from_topic";

    public static final String KEY_CIRCLE_INFO = "circle_info";

    public static final String KEY_NEW_POST_TOPIC_ID = "bundle_new_post_topic_id";

    public static final String KEY_TOPIC_FROM_CIRCLE = "topic_from_circle";
    public static final String KEY_GRADE_COMMENT_MODIFY_LIST = "gradeCommentModifyList";
    public static final String KEY_COMMENT_ID = "commentid";

    public static final String KEY_TAG_ID = "tag_id";

    public static final String KEY_KEYWORD = "keyword";

    /**
     * "type" and KEY_TYPE_KEY's "typeKey" are separate entries; reading with the wrong one finds
     * nothing, which a Bundle returns as null or 0.
     */
    public static final String KEY_TYPE = "type";

    public static final String KEY_COMMENT_LEVEL = "commentLevel";

    public static final String KEY_TYPE_KEY = "typeKey";

    public static final String KEY_CONTENT_ID = "contentId";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_SCOPE_LEVEL = "scope_level";

    public static final String KEY_SCOPE_LEVEL_IDS = "scope_level_ids";

    public static final String KEY_SELECT_IMAGE_TYPE = "key_select_image_type";

    public static final String KEY_SELECT_IMAGE_MAX_COUNT = "key_select_image_max_count";

    public static final String KEY_CARD_ID = "cardId";
}
