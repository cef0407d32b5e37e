/*
 * Static helpers that report analytics events. Each method starts a BIReportBuilder, names the
 * event with initEvent (or initEventWithLabel for the AB test), adds key-value parameters and
 * calls sendEvent in one chain. Each call builds and sends one event and keeps no state. Some
 * methods take the user id from AccountLoginManager rather than from a parameter, and many add a
 * fixed source of android. The last two helpers turn a pay flag and the TYPE_* codes into the
 * strings used as parameter values.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.business.content.vo.ContentBaseVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.content.R;

public class ProgramTracker {

    /**
     * 节目类型: 公告
     */
    public static final int TYPE_ANNOUNCE = 0;

    /**
     * 节目类型: 直播
     */
    public static final int TYPE_LIVE = 10;

    /**
     * 节目类型: 回看
     */
    public static final int TYPE_REVIEW = 11;

    /**
     * 上报进入直播间
     *
     * @param context   [Context]
     * @param pageTrack 页面来源
     * @param userId    学员id
     * @param liveId    节目id
     * @param groupId   小组id
     */
    public static void trackAttendLive(Context context, String pageTrack, int userId, String liveId, int groupId) {
        // userId and groupId are turned into decimal strings, so groupId 12 is sent as "12".
        // liveId goes under the key programid.
        BIReportBuilder.create().initEvent(context, "group_program_attendlive")
                .addParam("userid", String.valueOf(userId))
                .addParam("source", "android")
                .addParam("programid", liveId)
                .addParam("groupid", String.valueOf(groupId))
                .addParam("page", pageTrack)
                .sendEvent();
    }

    public static void trackLiveShare(Context context,String shareType) {
        // Sends the share type with action fixed at "1". No user id or source is attached.
        BIReportBuilder.create().initEvent(context, "LiveEvent_Share")
                .addParam("type", shareType)
                .addParam("action", "1")
                .sendEvent();
    }

    /**
     * 上报本地播放视频的信息
     *
     * @param context [Context]
     * @param userId  学员id
     * @param videoId 视频id
     */
    public static void trackOcsLocalPlay(Context context, int userId, String videoId) {
        // The user id comes in as a parameter here rather than from AccountLoginManager.
        BIReportBuilder.create()
                .initEvent(context, "ocs_localplay")
                .addParam("userid", String.valueOf(userId))
                .addParam("source", "android")
                .addParam("videoid", videoId)
                .sendEvent();
    }

    /**
     * 上报进入节目单
     *
     * @param context  [Context]
     * @param liveType 类型
     * @param userId   学员id
     * @param menuId   节目单id
     */
    public static void trackProgramEntry(Context context, String liveType, int userId, String menuId) {
        // liveType goes under the key type and menuId under menuid.
        BIReportBuilder.create().initEvent(context, "program_entry")
                .addParam("userid", String.valueOf(userId))
                .addParam("source", "android")
                .addParam("menuid", menuId)
                .addParam("type", liveType)
                .sendEvent();
    }

    //------------------------------ 发现页上报 BEGIN ------------------------------------//

    /**
     * 展示内容列表数据上报
     *
     * @param context   [Context]
     * @param position  [位置]
     * @param itemModel [数据]
     * @param userId    学员id
     * @param bis       attachid
     * @param bic       algoid
     */
    public static void trackContentListShow(Context context, int position, ContentBaseVo itemModel, int userId, String bis, String bic) {
        // context and itemModel must be non-null, since both are used without a check. The page
        // number is made 1-based (pageId 0 is sent as "1"), while serial_no sends position
        // unchanged, so the first item is "0". bis and bic go under attachid and algoid, and
        // category is read from a string resource.
        BIReportBuilder.create().initEvent(context, "ccfind_cnt_list")
                .addParam("userid", String.valueOf(userId))
                .addParam("menuid", itemModel.getContentId())
                .addParam("discover_id", String.valueOf(itemModel.getDiscoverId()))
                .addParam("title", itemModel.getContentName())
                .addParam("link", itemModel.getLinkUrl())
                .addParam("status", itemModel.getLiveStatusDesc())
                .addParam("type", "content")
                .addParam("category", context.getResources().getString(R.string.cc_content_bi_value_recommend_cate))
                .addParam("pn", String.valueOf(itemModel.getPageId() + 1))
                .addParam("source", "android")
                .addParam("attachid", bis)
                .addParam("algoid", bic)
                .addParam("serial_no", String.valueOf(position))
                .sendEvent();
    }

    /**
     * 点击节目单列表上报
     *
     * @param context      [Context]
     * @param item         点击的节目单
     * @param pageTrack    页面来源
     * @param position     节目单在列表中的位置
     * @param groupUserId  小组ID
     */
    public static void trackMenuClick(Context context, ProgrammeItem2Vo item,
                                      String pageTrack,int position, int groupUserId) {
        // Sends nothing when either argument is null.
        if (context == null || item == null) {
            return;
        }
        // Public takes priority over charged. An item that is neither reports an empty status.
        String status = "";
        if (item.isPublic()) {
            status = "public";
        } else if(item.isCharge()) {
            status = "pay";
        }
        // serial_no is 1-based here: position 0 is sent as "1".
        BIReportBuilder.create().initEvent(context, "menulist_click")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", String.valueOf(groupUserId))
                .addParam("status", status)
                .addParam("type", pageTrack)
                .addParam("menuid", String.valueOf(item.getSeriesId()))
                .addParam("serial_no", String.valueOf((position + 1)))
                .addParam("title", item.getSeriesName())
                .addParam("module", "program_detail")
                .sendEvent();
    }

    /**
     * 弹窗进入节目单上报
     *
     * @param context [Context]
     * @param item    节目单
     */
    public static void trackGoToMenuPopup(Context context, ProgrammeItem2Vo item) {
        // Sends nothing when either argument is null.
        if (item == null || context == null) {
            return;
        }
        BIReportBuilder.create().initEvent(context, "menu_popup_go2menu")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("menuid", String.valueOf(item.getSeriesId()))
                .sendEvent();
    }

    /**
     * 节目进入小组上报
     *
     * @param context    [Context]
     * @param programId  节目ID
     * @param groupId    小组ID
     * @param userId     用户ID
     */
    public static void trackGoToGroup(Context context, String programId, int groupId, int userId) {
        // Shares the event name program_go2group with trackGoToGroupFromProgram, but this one adds
        // user id and source. groupId is passed to addParam as an int, not turned into a string
        // first.
        BIReportBuilder.create()
                .initEvent(context, "program_go2group")
                .addParam("userid", String.valueOf(userId))
                .addParam("source", "android")
                .addParam("programid", programId)
                .addParam("groupid", groupId)
                .sendEvent();
    }

    //------------------------------ 发现页上报 END ------------------------------------//

    //------------------------------ program model start ------------------------------------//
    public static void trackProgramEdit(Context context, String programId) {
        // The user id is read from AccountLoginManager at send time, so it reflects whoever is
        // logged in when the edit is reported.
        BIReportBuilder.create()
                .initEvent(context, "program_edit")
                .addParam("programid", programId)
                .addParam("source", "android")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .sendEvent();

    }

    /**
     * 节目详情页简介曝光上报
     */
    public static void trackIntroductionShow(Context context, String porgramId, String teatherId, String bis, String classType) {
        // bis is sent as type and classType as status.
        BIReportBuilder.create()
                .initEvent(context, "program_introduction_show")
                .addParam("programid", porgramId)
                .addParam("teacherid", teatherId)
                .addParam("type", bis)
                .addParam("status", classType)
                .sendEvent();
    }

    /**
     * 节目简介点击上报
     */
    public static void trackIntroductionClick(Context context, String porgramId, String teatherId, String bis, String classType) {
        // Same keys and mapping as trackIntroductionShow, reported under the click event.
        BIReportBuilder.create()
                .initEvent(context, "program_introduction_click")
                .addParam("programid", porgramId)
                .addParam("teacherid", teatherId)
                .addParam("type", bis)
                .addParam("status", classType)
                .sendEvent();
    }

    /**
     * 节目详情页节目单上报
     */
    public static void trackMenuListShow(Context context, long menuListId, String prigramId, long teatherId, String bis, String classType) {
        // Long and int values are handed to addParam as they are, unlike the String.valueOf calls
        // in the earlier methods.
        BIReportBuilder.create()
                .initEvent(context, "program_menulist_show")
                .addParam("menulistid", menuListId)
                .addParam("programid", prigramId)
                .addParam("teacherid", teatherId)
                .addParam("type", bis)
                .addParam("status", classType)
                .sendEvent();
    }

    public static void trackMenuListViewAll(Context context, long menuListId, String prigramId, long teatherId, String bis, String classType) {
        // Same parameters and keys as trackMenuListShow, reported as the view-all event.
        BIReportBuilder.create()
                .initEvent(context, "program_menulist_viewall")
                .addParam("menulistid", menuListId)
                .addParam("programid", prigramId)
                .addParam("teacherid", teatherId)
                .addParam("type", bis)
                .addParam("status", classType)
                .sendEvent();
    }

    public static void trackMenuListClick(Context context, long menuListId, String prigramId, long teatherId, String bis, String mode, int menuListContentNumber
            , int contentPosition, String classType) {
        // Besides the ids, reports the click mode, how many contents the list holds and the tapped
        // content's position as passed in, without shifting it.
        BIReportBuilder.create()
                .initEvent(context, "program_menulist_click")
                .addParam("menulistid", menuListId)
                .addParam("programid", prigramId)
                .addParam("teacherid", teatherId)
                .addParam("type", bis)
                .addParam("mode", mode)
                .addParam("menucontentnumber", menuListContentNumber)
                .addParam("contentposition", contentPosition)
                .addParam("status", classType)
                .sendEvent();

    }

    public static void trackMenuListSlide(Context context, long menuListId, String prigramId, long teatherId, String bis, int number, String calssType) {
        // number is forwarded unchanged under the key number.
        BIReportBuilder.create()
                .initEvent(context, "program_menulist_slide")
                .addParam("menulistid", menuListId)
                .addParam("programid", prigramId)
                .addParam("teacherid", teatherId)
                .addParam("type", bis)
                .addParam("number", number)
                .addParam("status", calssType)
                .sendEvent();
    }

    /**
     * 节目详情页到小组上报
     */
    public static void trackGoToGroupFromProgram(Context context, String porgramId, long groudUserid, int groudType, String  classType) {
        // Adds no user id or source; groudUserid is sent under groupid and groudType under
        // grouptype.
        BIReportBuilder.create()
                .initEvent(context, "program_go2group")
                .addParam("programid", porgramId)
                .addParam("groupid", groudUserid)
                .addParam("status", classType)
                .addParam("grouptype", groudType)
                .sendEvent();
    }

    /**
     * 节目详情（看更多）到小组上报
     */
    public static void trackGoToGroupSeeMore(Context context, String porgramId, long groudUserid, int groudType, String classType) {
        // Same keys as trackGoToGroupFromProgram, under the see-more event.
        BIReportBuilder.create()
                .initEvent(context, "program_go2group_seemoredetails")
                .addParam("programid", porgramId)
                .addParam("groupid", groudUserid)
                .addParam("status", classType)
                .addParam("grouptype", groudType)
                .sendEvent();
    }

    public static void trackCommentTipsShow(Context context, String programId, long menuListId, long groupId ){
        // menuListId and groupId are longs passed straight to addParam.
        BIReportBuilder.create()
                .initEvent(context, "program_commenttips_show")
                .addParam("programid", programId)
                .addParam("groupid", groupId)
                .addParam("menulistid", menuListId)
                .sendEvent();
    }

    /**
     * 评价弹框取消上报
     */
    public static void trackEvaluationDialogCancel(Context context){
        // Sends the event name only, with no parameters.
        BIReportBuilder.create().initEvent(context, "evaluation_dialogue_cancle")
                .sendEvent();
    }

    public static void trackSkip(Context context, String programId, long menuListId, long groupId, String actionType, String playingBackground, String earphone){
        // The action type and the playing-background and earphone strings are forwarded unchanged.
        BIReportBuilder.create().initEvent(context, "program_skip")
                .addParam("programid", programId)
                .addParam("menulistid", menuListId)
                .addParam("groupid", groupId)
                .addParam("actiontype", actionType)
                .addParam("playingbackground", playingBackground)
                .addParam("earphone", earphone)
                .sendEvent();
    }

    public static void trackRecommendShow(Context context, String programId, String type, String moduleExposure, String contentExposure){
        // type is reported under status, and the two exposure strings under modulesexposure and
        // contentexposure.
        BIReportBuilder.create().initEvent(context, "program_recommend_show")
                .addParam("programid", programId)
                .addParam("status", type)
                .addParam("modulesexposure", moduleExposure)
                .addParam("contentexposure", contentExposure)
                .sendEvent();
    }

    public static void trackRecommendClick(Context context, String programId, String type, String recommentadType, String contentid, int serialNo, long teacherid, String contentLabel){
        // type goes under status, while recommentadType goes under type. serialNo is forwarded
        // without shifting.
        BIReportBuilder.create().initEvent(context, "program_recommend_click")
                .addParam("programid", programId)
                .addParam("status", type)
                .addParam("type", recommentadType)
                .addParam("contentid", contentid)
                .addParam("serial_no", serialNo)
                .addParam("teacherid", teacherid)
                .addParam("contentlabel", contentLabel)
                .sendEvent();
    }

    /**
     * AB实验开始上报
     * @param context
     * @param experimentAlias  实验标识
     * @param variationAlias    分组标识
     */
    public static void trackABTestStart(Context context, String experimentAlias, String variationAlias){
        // Uses initEventWithLabel with a fixed label, unlike the other methods, and carries only
        // the experiment and variation aliases.
        BIReportBuilder.create().initEventWithLabel(context, "ABtest_start", "7001")
                .addParam("experimentAlias", experimentAlias)
                .addParam("variationAlias", variationAlias)
                .sendEvent();
    }


    /**
     * 打开课程单
     */
    public static void trackOpenProgramList(Context context,String programId, String status,String menuId, String groupId) {
        // status is sent as type, and module is fixed to prog_detail.
        BIReportBuilder.create()
                .initEvent(context,"program_openProgramList")
        .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("programid", programId)
                .addParam("type", status)
                .addParam("menuid", menuId)
                .addParam("groupid", groupId)
                .addParam("module", "prog_detail")
                .sendEvent();
    }

    /**
     * 课程单曝光
     */
    public static void trackNetsNameShow(Context context,String programId, String menuListId, String teacherId, String programLabel, String ncs) {
        // ncs is sent as status and programLabel as type.
        BIReportBuilder.create()
                .initEvent(context,"netsname_show")
        .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("programid", programId)
                .addParam("menulistid", menuListId)
                .addParam("teacherid", teacherId)
                .addParam("type", programLabel)
                .addParam("status", ncs)
                .sendEvent();
    }

    /**
     * 课程单点击
     */
    public static void trackNetsNameClick(Context context,String programId, String menuListId, String teacherId, String programLabel, String ncc) {
        // Same keys as trackNetsNameShow, with ncc under status.
        BIReportBuilder.create()
                .initEvent(context,"netsname_click")
        .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("programid", programId)
                .addParam("menulistid", menuListId)
                .addParam("teacherid", teacherId)
                .addParam("type", programLabel)
                .addParam("status", ncc)
                .sendEvent();
    }

    /**
     * 课程单列表课程曝光
     */
    public static void trackNetsProgramShow(Context context,String programId, String teacherId, String nup, String programLabel, int ncps) {
        // The int ncps is sent under contentexposure and nup under status.
        BIReportBuilder.create()
                .initEvent(context,"netsprogram_show")
        .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("programid", programId)
                .addParam("teacherid", teacherId)
                .addParam("type", programLabel)
                .addParam("status", nup)
                .addParam("contentexposure", ncps)
                .sendEvent();
    }

    /**
     * 课程单列表课程点击
     */
    public static void trackNetsProgramClick(Context context,String programId, String teacherId, String nup, String programLabel, int ncpc) {
        // Mirrors trackNetsProgramShow under the click event, with ncpc under contentexposure.
        BIReportBuilder.create()
                .initEvent(context,"netsprogram_click")
        .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("programid", programId)
                .addParam("teacherid", teacherId)
                .addParam("type", programLabel)
                .addParam("status", nup)
                .addParam("contentexposure", ncpc)
                .sendEvent();
    }

    /**
     * 课程单小组入口曝光
     */
    public static void trackGoToGroupShow(Context context,String programId, String groupId, String groupIdentify, String topStyle) {
        // groupIdentify goes under grouptype and topStyle under type.
        BIReportBuilder.create()
                .initEvent(context,"program_go2group_show")
        .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("programid", programId)
                .addParam("groupid", groupId)
                .addParam("grouptype", groupIdentify)
                .addParam("type", topStyle)
                .sendEvent();
    }

    /**
     * 节目信息曝光
     */
    public static void trackMenuSubShow(Context context,String programId, String numberInfo, String NodeID, String fss, String ossessionType) {
        // The keys do not follow the parameter order: numberInfo is sent as menulistid, fss as
        // type, NodeID as status and ossessionType as issubs.
        BIReportBuilder.create()
                .initEvent(context,"menu_sub_show")
        .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("programid", programId)
                .addParam("menulistid", numberInfo)
                .addParam("type", fss)
                .addParam("status", NodeID)
                .addParam("issubs", ossessionType)
                .sendEvent();
    }

    /**
     * 课程页评价栏曝光上报
     */
    public static void trackEvaluationListStartShow(Context context, String programId, String teacherId, String bis, String bic) {
        // Here bis is sent as status and bic as type, the reverse of the bis-to-type mapping in
        // trackIntroductionShow.
        BIReportBuilder.create().initEvent(context, "evaluationlist_start_show")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("programid", programId)
                .addParam("teacherid", teacherId)
                .addParam("status", bis)
                .addParam("type", bic)
                .sendEvent();
    }

    public static void trackEvaluationDialogShow(Context context, String programId, String teacherId, String bis, String bic) {
        // Same parameters and keys as trackEvaluationListStartShow, reported as the dialog-shown
        // event.
        BIReportBuilder.create().initEvent(context, "evaluation_dialogue_show")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("programid", programId)
                .addParam("teacherid", teacherId)
                .addParam("status", bis)
                .addParam("type", bic)
                .sendEvent();
    }


    /**
     * 根据isPay返回pay或者public
     *
     */
    public static String payOrPublicType(boolean isPay) {
        // Gives the status string for paid or public content, so true yields "pay".
        return isPay ? "pay" : "public";
    }

    /**
     * 根据节目type返回String
     *
     * @param type 节目的类型
     *
     * @return announce ， live ，review
     */
    public static String programTypeName(int type) {
        // 10 yields "live" and 11 yields "review". Any code other than the three TYPE_* values,
        // such as 5, yields an empty string rather than an error.
        String typeName = "";
        switch (type) {
            case TYPE_ANNOUNCE:
                typeName = "announce";
                break;
            case TYPE_LIVE:
                typeName = "live";
                break;
            case TYPE_REVIEW:
                typeName = "review";
                break;
            default:
                break;
        }
        return typeName;
    }
    //------------------------------ program  model  END ------------------------------------//
}
