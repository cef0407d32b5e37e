/*
 * String constants for tracking. The first block holds parameter keys, and the later blocks hold
 * names grouped by the WeikeMenu_, WeikeLesson_ and WeikeMake_ prefixes. Nothing here is computed.
 * Every value is a compile-time constant inlined into its callers, so a changed value only appears
 * in a caller after that caller is rebuilt.
 */
package app.core;

public class WeikeTrackingEvents {
    public static final String weikeIdKey = "weikeid";
    public static final String weikeTitleKey = "weiketitle";
    public static final String optionKey = "opition";
    public static final String groupIdKey = "groupid";
    public static final String groupStateKey = "groupstate";
    public static final String creatorIdKey = "creatorid";
    public static final String lessonIdKeyParam = "lessonid";
    /**
     * The case differs from the other keys: LessonTitle starts upper-case while lessonid is all
     * lower-case, and String.equals treats such strings as distinct.
     */
    public static final String lessonTitleKey = "LessonTitle";
    public static final String finishLessonKey = "finishlesson";
    public static final String pageKey = "page";
    public static final String stateKey = "state";
    /**
     * eventTypeKey and typeKey hold the same string. A map keyed by both ends up with one entry,
     * and the later put overwrites the earlier one.
     */
    public static final String eventTypeKey = "type";
    public static final String typeKey = "type";
    public static final String subtypeKey = "subtype";
    public static final String urlKey = "url";
    public static final String weikeKey = "weike";
    public static final String lessonKey = "lesson";
    /**
     * Same value as WeikeConstants.courseKey. By contrast, lessonIdKeyParam differs from
     * WeikeConstants.lessonIdKey only in case.
     */
    public static final String courseKey = "course";

    /**
     * The names from here on are case-sensitive and mix styles, for example _Subscribe_cancel
     * beside _subscribe, so copy the values exactly when matching.
     */
    public static final String menuList = "WeikeMenu_list";
    public static final String menuShow = "WeikeMenu_show";
    public static final String menuGoOn = "WeikeMenu_goon";
    public static final String menuSubscribeCancel = "WeikeMenu_Subscribe_cancel";
    public static final String menuSubscribe = "WeikeMenu_subscribe";
    public static final String menuGroupShow = "WeikeMenu_group_show";
    public static final String menuGroupEnter = "WeikeMenu_group_enter";
    public static final String menuFollow = "WeikeMenu_follow";
    public static final String menuTeacherHomepage = "WeikeMenu_TeacherHomepage";

    /**
     * Lesson-screen names, all sharing the WeikeLesson_ prefix.
     */
    public static final String lessonShow = "WeikeLesson_show";
    public static final String lessonMessage = "WeikeLesson_message";
    public static final String lessonGroupClick = "WeikeLesson_group_click";
    public static final String lessonAudio = "WeikeLesson_audio";
    public static final String lessonGroupPopupShow = "WeikeLesson_groupPopup_show";
    public static final String lessonSubscribePopupShow = "WeikeLesson_SubscribePopup_show";
    public static final String lessonSubscribeClick = "WeikeLesson_Subscribe_click";
    public static final String lessonCompletedShow = "WeikeLesson_completed_show";
    public static final String lessonCompletedTarget = "WeikeLesson_completed_target";

    /**
     * WeikeMake_ names. Several extend a shorter one, such as makeAddLesson and makeAddLessonBase,
     * so a prefix match on the shorter string also catches the longer.
     */
    public static final String makeSendLesson = "WeikeMake_SendLesson";
    public static final String makeAdd = "WeikeMake_add";
    public static final String makeSampleList = "WeikeMake_sample_list";
    public static final String makeFirstSample = "WeikeMake_first_sample";
    public static final String makeFirstClose = "WeikeMake_first_close";
    public static final String makeGroupRecommendSample = "WeikeMake_GroupRecommend_Sample";
    public static final String makeGroupRecommendChooseGroup = "WeikeMake_GroupRecommend_ChooseGroup";
    public static final String makeGroupRecommendChooseGroupShow = "WeikeMake_GroupRecommend_ChooseGroup_Show";
    public static final String makeAddLesson = "WeikeMake_AddLesson";
    public static final String makeAllDelete = "WeikeMake_all_detele";
    public static final String makeAllOff = "WeikeMake_all_off";
    public static final String makeEdit = "WeikeMake_Edit";
    public static final String makeAddLessonBase = "WeikeMake_AddLesson_base";
    public static final String makeEditLesson20 = "WeikeMake_EditLesson_20";
    public static final String makeEditLessonAddCardRight = "WeikeMake_EditLesson_AddCardRight";
    public static final String makeEditLessonAddAudio = "WeikeMake_EditLesson_AddAudio";
    public static final String makeEditLessonAddAudioDelete = "WeikeMake_EditLesson_AddAudio_delete";
    public static final String makeEditLessonAddAudioCompleted = "WeikeMake_EditLesson_AddAudio_Completed";
    public static final String makeEditLessonChooseTemplate = "WeikeMake_EditLesson_ChooseTemplate";
    public static final String makeEditLessonChooseTemplateList = "WeikeMake_EditLesson_ChooseTemplateList";
    public static final String makeEditLessonMore = "WeikeMake_EditLesson_More";
    public static final String makeEditLessonMoreOpen = "WeikeMake_EditLesson_MoreOpen";
    public static final String makeEditLessonCompleted = "WeikeMake_EditLesson_Completed";
}
