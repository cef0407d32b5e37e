/*
 * Two groups of int type codes and three String extra keys.
 */
package app.core;

public class ContentListConstants {

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PROGRAMME_LIST = 1;
    public static final int TYPE_RATING = 2;

    /**
     * This group reuses the values 0 and 1 from the group above, so read a value only alongside
     * its group.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LIST = 1;

    public static final String EXTRA_PROGRAMME_LIST = "programmelist";
    public static final String EXTRA_RATING_LIST = "ratinglist";
    public static final String EXTRA_STUDY_RECORD_VO = "extra_content_study_record_vo";
}
