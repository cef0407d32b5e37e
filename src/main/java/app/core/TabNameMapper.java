package app.core;

/**
 * Turns a numeric content type into a ProfileTrackKeys label: codes 1 and 2 give "users" and
 * "group", codes 101 to 108 give the content labels, and any other code gives an empty string.
 */
public class TabNameMapper {

    public static String typeNameOf(int type) {
        String typeName;
        // For example, 105 gives "threads", while 109 or 0 falls to the default and gives "",
        // never null.
        switch (type) {
            case 2:
                typeName = ProfileTrackKeys.GROUP;
                break;
            case 104:
                typeName = ProfileTrackKeys.MENU_LIST;
                break;
            case 1:
                typeName = ProfileTrackKeys.USERS;
                break;
            case 102:
                typeName = ProfileTrackKeys.LIVE5;
                break;
            case 101:
                typeName = ProfileTrackKeys.ANNOUNCE4;
                break;
            case 108:
                typeName = ProfileTrackKeys.WEIKE_LESSON;
                break;
            case 103:
                typeName = ProfileTrackKeys.REVIEW5;
                break;
            case 106:
                typeName = ProfileTrackKeys.ASSIGNMENT;
                break;
            case 107:
                typeName = ProfileTrackKeys.ASSIGNMENT_BEIYAN;
                break;
            case 105:
                typeName = ProfileTrackKeys.THREADS;
                break;
            default:
                typeName = "";
        }
        return typeName;
    }
}
