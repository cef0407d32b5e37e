package app.core;

/**
 * The names that the content gift dialog's reports give its theme ("modal") and its gifts
 * ("gifttype").
 */
public class TrackingKeys3 {

    /** The theme's type as the server numbers it. */
    public static String getListTypeName(int themeType) {
        return String.valueOf(themeType);
    }

    /** A gift's kind by its item type: 1 course group, 2 lesson, 3 subject, 4 challenge group. */
    public static String getGroupSourceName(int itemType) {
        switch (itemType) {
            case 1:
                return "课程组";
            case 2:
                return "课节";
            case 3:
                return "专题";
            case 4:
                return "挑战组";
            default:
                return "";
        }
    }
}
