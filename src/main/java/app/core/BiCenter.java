/*
 * Turns user actions into named analytics reports, each built the same way:
 * BIReportBuilder.create(), initEvent with the context and a fixed event name, one addParam per
 * field, then sendEvent. All report methods live on the nested Companion, and BiCenter's static
 * methods forward a subset of them to the single Companion instance. The cell-based reports read
 * their fields from BaseCell params and take the link from "link", falling back to "schemeUrl"
 * when that is empty. onContentItemClick gathers its fields into a string map and passes it to
 * onContentListClick, so both report under "ccfind_cnt_list". No state is kept between calls, so
 * reports may be sent in any order.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.tmall.wireless.tangram.structure.BaseCell;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BiCenter {

   /**
    * Created once when the class loads. The static forwarders below and any caller writing
    * BiCenter.Companion reach this same instance.
    */
   public static final Companion Companion = new Companion(null);

   // The calls of the Kotlin screens, which reach the companion's reports as BiCenter's own.
   public static void onCategoryTagClick(Context context, String categoryName, String tagName, int isHotTag, String url) {
      Companion.onCategoryTagClick(context, categoryName, tagName, isHotTag, url);
   }

   /**
    * The map is handed over unchanged. A null map fails inside the Companion's not-null check
    * rather than here.
    */
   public static void onContentListDisplay(Context context, HashMap<String, String> hashMap) {
      Companion.onContentListDisplay(context, hashMap);
   }

   public static void onLiveMoreTabClick(Context context, int tab) {
      Companion.onLiveMoreTabClick(context, tab);
   }

   public static void onPagesTabClick(Context context, String channelId, String category, String status, String type) {
      Companion.onPagesTabClick(context, channelId, category, status, type);
   }

   public static void onSearchClick(Context context) {
      Companion.onSearchClick(context);
   }

   public static void onStudyRecordClick(Context context) {
      Companion.onStudyRecordClick(context);
   }

   public static void onAllCategoryClick(Context context) {
      Companion.onAllCategoryClick(context);
   }

   public static void onRecommendExposure(Context context) {
      Companion.onRecommendExposure(context);
   }

   public static void onContentRankingTabClick(Context context, int tab) {
      Companion.onContentRankingTabClick(context, tab);
   }

   public static void onContentRankingItemClick(Context context, String programName, String programId, int position, int tab) {
      Companion.onContentRankingItemClick(context, programName, programId, position, tab);
   }

   /**
    * Holds every report method. It has no fields, so each call builds and sends its own report
    * independently of the others.
    */
   public static final class Companion {

      private Companion() {
      }

      /**
       * Delegates to the private constructor. The marker is not read, which is why the instance at
       * the top can be created with null.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final void onRecmdZoneClick(Context context, BaseCell<?> recommend) {
         String link;
         String linkOrScheme = null;
         if (recommend != null) {
            link = recommend.optStringParam("link");
         } else {
            link = null;
         }
         if (TextUtils.isEmpty(link)) {
            if (recommend != null) {
               linkOrScheme = recommend.optStringParam("schemeUrl");
            }
         } else {
            linkOrScheme = link;
         }
         BIReportBuilder.create().initEvent(context, "ccfind_recmd_zone").addParam("link", linkOrScheme).addParam("title", recommend != null ? recommend.optStringParam("title") : null).addParam("channelid", recommend != null ? recommend.optStringParam("channelId") : null).addParam("serial_no", recommend != null ? Integer.valueOf(recommend.pos) : null).sendEvent();
      }

      /**
       * Same link fallback and null handling as onRecmdZoneClick, only under event
       * "ccfind_o_icons". If the fallback rule changes in one of the two, it must change in the
       * other to keep them consistent.
       */
      public final void onOfficeIconClick(Context context, BaseCell<?> cell) {
         String link;
         String linkOrScheme = null;
         if (cell != null) {
            link = cell.optStringParam("link");
         } else {
            link = null;
         }
         if (TextUtils.isEmpty(link)) {
            if (cell != null) {
               linkOrScheme = cell.optStringParam("schemeUrl");
            }
         } else {
            linkOrScheme = link;
         }
         BIReportBuilder.create().initEvent(context, "ccfind_o_icons").addParam("link", linkOrScheme).addParam("title", cell != null ? cell.optStringParam("title") : null).addParam("channelid", cell != null ? cell.optStringParam("channelId") : null).addParam("serial_no", cell != null ? Integer.valueOf(cell.pos) : null).sendEvent();
      }

      public final void onFloorMoreClick(Context context, BaseCell<?> cell, boolean atBottom) {
         // position is "bottom" when atBottom is true and "top" otherwise. A null cell gives null
         // category, channelid and floorID, but position is still sent.
         BIReportBuilder.create().initEvent(context, "ccfind_morecnt_btn").addParam("category", cell != null ? cell.optStringParam("category") : null).addParam("channelid", cell != null ? cell.optStringParam("channelId") : null).addParam("floorID", cell != null ? cell.optStringParam("floorId") : null).addParam("position", atBottom ? "bottom" : "top").sendEvent();
      }

      public final void onTabRefresh(Context context, String channelId, String name) {
         // Only name is checked for null. channelId may be null, and refresh_by is always the
         // constant "refresh_by_pull".
         Intrinsics.checkNotNullParameter(name, "name");
         BIReportBuilder.create().initEvent(context, "ccfind_tab_refresh").addParam("channelid", channelId).addParam("refresh_by", "refresh_by_pull").addParam("name", name).sendEvent();
      }

      public final void onPagesTabClick(Context context, String channelId, String category, String status, String type) {
         // category, status and type fail with an exception when null, before anything is sent.
         // channelId is passed through unchecked.
         Intrinsics.checkNotNullParameter(category, "category");
         Intrinsics.checkNotNullParameter(status, "status");
         Intrinsics.checkNotNullParameter(type, "type");
         BIReportBuilder.create().initEvent(context, "ccfind_pages_tab").addParam("channelid", channelId).addParam("category", category).addParam("status", status).addParam("type", type).sendEvent();
      }

      public final void onPagesGo2FindClick(Context context, String channelId, String category, boolean isVacancy, int pn) {
         Intrinsics.checkNotNullParameter(category, "category");
         // isvacancy and pn are boxed to Boolean and Integer before being added.
         BIReportBuilder.create().initEvent(context, "ccfind_pages_go2find_btn").addParam("channelid", channelId).addParam("category", category).addParam("isvacancy", Boolean.valueOf(isVacancy)).addParam("pn", Integer.valueOf(pn)).sendEvent();
      }

      /**
       * Fills in omitted arguments before the real call. Only bit 8 of mask is tested: when it is
       * set, target becomes "content" whatever was passed. For example, mask 8 with target null
       * sends target "content". Other bits leave the arguments untouched.
       */
      public static /* synthetic */ void onContentItemClick$default(Companion companion, Context context, int showType, BaseCell timelineCell, String target, int mask, Object obj) {
         if ((mask & 8) != 0) {
            target = "content";
         }
         companion.onContentItemClick(context, showType, timelineCell, target);
      }

      /**
       * Builds a fixed set of string keys (type, contentid, target, title, link, status, pn,
       * attachid, algoid, serial_no, category, channelid, floorID). Every missing value is
       * replaced with "", so the map handed on never holds a null value, even for a null
       * timelineCell.
       */
      public final void onContentItemClick(Context context, int showType, BaseCell<?> timelineCell, String target) {
         try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(target, "target");
            HashMap<String, String> map = new HashMap<>();
            String status = "";
            String type = "";
            // Maps showType to type and status. For example, 1012 gives type "video" and status
            // "announce", while 1031 gives type "user" and leaves status "". Any other value
            // leaves both empty.
            switch (showType) {
               case 1011:
                  type = "video";
                  status = "live";
                  break;
               case 1012:
                  type = "video";
                  status = "announce";
                  break;
               case 1013:
                  type = "video";
                  status = "review";
                  break;
               case 1031:
                  type = "user";
                  break;
               case 1041:
                  type = "group";
                  break;
               case 1051:
                  type = "subject";
                  break;
               default:
                  break;
            }
            map.put("type", type);
            JSONObject data;
            // The nested "data" object supplies contentid and the sub-content. A null cell or a
            // missing "data" yields an empty contentid, and title and link end up empty too.
            if (timelineCell != null) {
               data = timelineCell.optJsonObjectParam("data");
            } else {
               data = null;
            }
            String contentId;
            if (data == null || (contentId = data.optString("contentId")) == null) {
               contentId = "";
            }
            map.put("contentid", contentId);
            map.put("target", target);
            JSONArray subContentList;
            Object firstSubContent;
            // Only element 0 of subContentList is read. If the list is empty, or its first entry
            // is not a JSONObject, subContent is null and both title and link become "".
            if (data != null && (subContentList = data.optJSONArray("subContentList")) != null) {
               firstSubContent = subContentList.opt(0);
            } else {
               firstSubContent = null;
            }
            JSONObject subContent = firstSubContent instanceof JSONObject ? (JSONObject) firstSubContent : null;
            String title;
            if (subContent == null || (title = subContent.optString("title")) == null) {
               title = "";
            }
            map.put("title", title);
            String link;
            if (subContent != null) {
               link = subContent.optString("link");
            } else {
               link = null;
            }
            // Same rule as the cell-based reports: "schemeUrl" is used only when the sub-content's
            // "link" is empty. Whatever remains null is stored as "" on the next step.
            if (TextUtils.isEmpty(link)) {
               if (subContent != null) {
                  link = subContent.optString("schemeUrl");
               } else {
                  link = null;
               }
            }
            map.put("link", link == null ? "" : link);
            map.put("status", status);
            // pn is always "1" here, whatever page the cell sits on.
            map.put("pn", "1");
            map.put("attachid", "attachid");
            map.put("algoid", "algoid");
            String serialNo;
            // serial_no comes from the cell's position field, not from pos as in onRecmdZoneClick
            // and onOfficeIconClick, and is converted to text.
            if (timelineCell == null || (serialNo = String.valueOf(timelineCell.position)) == null) {
               serialNo = "";
            }
            map.put("serial_no", serialNo);
            String category;
            if (timelineCell == null || (category = timelineCell.optStringParam("category")) == null) {
               category = "";
            }
            map.put("category", category);
            String channelId;
            if (timelineCell == null || (channelId = timelineCell.optStringParam("channelId")) == null) {
               channelId = "";
            }
            map.put("channelid", channelId);
            String floorId;
            if (timelineCell == null || (floorId = timelineCell.optStringParam("floorId")) == null) {
               floorId = "";
            }
            map.put("floorID", floorId);
            // Sends through onContentListClick so the item click reports under "ccfind_cnt_list"
            // with exactly this map as its params.
            BiCenter.Companion.onContentListClick(context, map);
         } catch (Throwable thrown) {
            // Any throwable from the checks or the map building reaches the caller as it was
            // thrown, checked ones included. The throw form is there because the compiler cannot
            // know that sneakyThrow never returns.
            throw sneakyThrow(thrown);
         }
      }

      public final void onContentListClick(Context context, HashMap<String, String> hashMap) {
         Intrinsics.checkNotNullParameter(hashMap, "hashMap");
         // addParams passes every entry of the map through as it is, so the caller decides the
         // keys. A null map fails the check first.
         BIReportBuilder.create().initEvent(context, "ccfind_cnt_list").addParams(hashMap).sendEvent();
      }

      public final void onContentListDisplay(Context context, HashMap<String, String> hashMap) {
         Intrinsics.checkNotNullParameter(hashMap, "hashMap");
         // Same shape as onContentListClick but under the display event, so callers can send the
         // same map for a display as for a click.
         BIReportBuilder.create().initEvent(context, "ccfind_cnt_list_display").addParams(hashMap).sendEvent();
      }

      public final void onRecommendExposure(Context context) {
         // Reports with no params at all; only the event name and context are sent.
         BIReportBuilder.create().initEvent(context, "D_recommend_exposure").sendEvent();
      }

      public final void onSearchClick(Context context) {
         BIReportBuilder.create().initEvent(context, "D_search_click").sendEvent();
      }

      public final void onStudyRecordClick(Context context) {
         BIReportBuilder.create().initEvent(context, "D_studyrecord_click").sendEvent();
      }

      public final void onCategoryClick(Context context, String channelName, String categoryId) {
         Intrinsics.checkNotNullParameter(channelName, "channelName");
         // categoryname carries channelName and channelid carries categoryId. channelName must not
         // be null, but categoryId may be.
         BIReportBuilder.create().initEvent(context, "D_category_click").addParam("categoryname", channelName).addParam("channelid", categoryId).sendEvent();
      }

      public final void onAllCategoryClick(Context context) {
         BIReportBuilder.create().initEvent(context, "D_allcategory_click").sendEvent();
      }

      public final void onCategoryTagClick(Context context, String categoryName, String tagName, int isHotTag, String url) {
         Intrinsics.checkNotNullParameter(categoryName, "categoryName");
         Intrinsics.checkNotNullParameter(tagName, "tagName");
         Intrinsics.checkNotNullParameter(url, "url");
         // isHotTag is sent as the number given, boxed, under hotcategory; no range is enforced.
         // categoryName, tagName and url must be non-null.
         BIReportBuilder.create().initEvent(context, "D_allcategory_tagclick").addParam("acategory_name", categoryName).addParam("tagname", tagName).addParam("hotcategory", Integer.valueOf(isHotTag)).addParam("url", url).sendEvent();
      }

      public final void onBannerClick(Context context, String bannerName, String bannerId, int position, String url) {
         Intrinsics.checkNotNullParameter(bannerName, "bannerName");
         Intrinsics.checkNotNullParameter(url, "url");
         // bannerId is the only string allowed to be null; position is boxed to Integer.
         BIReportBuilder.create().initEvent(context, "D_banner_click").addParam("bannername", bannerName).addParam("bannerid", bannerId).addParam("position", Integer.valueOf(position)).addParam("url", url).sendEvent();
      }

      public final void onIconClick(Context context, String iconName, String iconId, int position, String url) {
         Intrinsics.checkNotNullParameter(iconName, "iconName");
         Intrinsics.checkNotNullParameter(url, "url");
         // Same shape as onBannerClick: name and url must be non-null, while iconId may be null.
         BIReportBuilder.create().initEvent(context, "D_icon_click").addParam("iconname", iconName).addParam("iconid", iconId).addParam("position", Integer.valueOf(position)).addParam("url", url).sendEvent();
      }

      public final void onContentRankingTabClick(Context context, int tab) {
         // tab is sent as a number here, unlike onLiveMoreItemClick, which takes tab as text.
         BIReportBuilder.create().initEvent(context, "D_contentranking_tab").addParam("tab", Integer.valueOf(tab)).sendEvent();
      }

      public final void onContentRankingItemClick(Context context, String programName, String programId, int position, int tab) {
         Intrinsics.checkNotNullParameter(programName, "programName");
         // programId may be null, while programName must not be. position and tab are boxed.
         BIReportBuilder.create().initEvent(context, "D_contentranking_content").addParam("programname", programName).addParam("programid", programId).addParam("position", Integer.valueOf(position)).addParam("tab", Integer.valueOf(tab)).sendEvent();
      }

      public final void onOperationClick(Context context, String operationName, String id, int position, String url) {
         Intrinsics.checkNotNullParameter(operationName, "operationName");
         Intrinsics.checkNotNullParameter(url, "url");
         // The name goes under the plain key "name" and the id under "id"; id may be null.
         BIReportBuilder.create().initEvent(context, "D_operation_click").addParam("name", operationName).addParam("id", id).addParam("position", Integer.valueOf(position)).addParam("url", url).sendEvent();
      }

      public final void onLiveItemClick(Context context, String programName, String programId, int position) {
         Intrinsics.checkNotNullParameter(programName, "programName");
         // Reports one program tap with its position. programId is not checked for null.
         BIReportBuilder.create().initEvent(context, "D_live_click").addParam("programname", programName).addParam("programid", programId).addParam("position", Integer.valueOf(position)).sendEvent();
      }

      public final void onLiveMoreClick(Context context) {
         BIReportBuilder.create().initEvent(context, "D_live_more").sendEvent();
      }

      public final void onLiveMoreTabClick(Context context, int tab) {
         // Sends tab as an Integer, matching onContentRankingTabClick.
         BIReportBuilder.create().initEvent(context, "D_live_more_tab").addParam("tab", Integer.valueOf(tab)).sendEvent();
      }

      public final void onLiveMoreItemClick(Context context, String programName, String programId, int position, String groupId, String tab) {
         Intrinsics.checkNotNullParameter(tab, "tab");
         // Only tab is checked for null. programName, programId and groupId pass through even when
         // null.
         BIReportBuilder.create().initEvent(context, "D_livemore_content").addParam("programname", programName).addParam("programid", programId).addParam("position", Integer.valueOf(position)).addParam("groupid", groupId).addParam("tab", tab).sendEvent();
      }

      public final void onProgramItemClick(Context context, String type, String contentId, int page, String algotrack) {
         Intrinsics.checkNotNullParameter(type, "type");
         Intrinsics.checkNotNullParameter(contentId, "contentId");
         Intrinsics.checkNotNullParameter(algotrack, "algotrack");
         // type, contentId and algotrack must be non-null. page is boxed to Integer.
         BIReportBuilder.create().initEvent(context, "D_self_programex").addParam("type", type).addParam("contentid", contentId).addParam("page", Integer.valueOf(page)).addParam("algotrack", algotrack).sendEvent();
      }

      public final void onSelfProgramClick(Context context, String type, String contentId, int page, int position, String algotrack) {
         Intrinsics.checkNotNullParameter(type, "type");
         Intrinsics.checkNotNullParameter(contentId, "contentId");
         Intrinsics.checkNotNullParameter(algotrack, "algotrack");
         // Same fields as onProgramItemClick plus position, under its own event name.
         BIReportBuilder.create().initEvent(context, "D_self_program").addParam("type", type).addParam("contentid", contentId).addParam("page", Integer.valueOf(page)).addParam("position", Integer.valueOf(position)).addParam("algotrack", algotrack).sendEvent();
      }

      public final void onPersonalizationItemClick(Context context, String type, String subjectId, String algotrack) {
         Intrinsics.checkNotNullParameter(type, "type");
         Intrinsics.checkNotNullParameter(subjectId, "subjectId");
         Intrinsics.checkNotNullParameter(algotrack, "algotrack");
         // The key for subjectId depends on type: "teacher" gives teacheruserid, "subject" gives
         // subjectname, and anything else gives groupid. For example, type "group" sends subjectId
         // under groupid.
         BIReportBuilder.create().initEvent(context, "D_self_modularex").addParam("type", type).addParam(Intrinsics.areEqual((Object) type, (Object) "teacher") ? "teacheruserid" : Intrinsics.areEqual((Object) type, (Object) "subject") ? "subjectname" : "groupid", subjectId).addParam("algotrack", algotrack).sendEvent();
      }

      public final void onModularClick(Context context, String type, int position, String subjectId, String algotrack) {
         Intrinsics.checkNotNullParameter(type, "type");
         Intrinsics.checkNotNullParameter(subjectId, "subjectId");
         Intrinsics.checkNotNullParameter(algotrack, "algotrack");
         // Uses the same type-to-key rule as onPersonalizationItemClick, plus a boxed position. A
         // change to that rule belongs in both methods.
         BIReportBuilder.create().initEvent(context, "D_self_modular").addParam("type", type).addParam("position", Integer.valueOf(position)).addParam(Intrinsics.areEqual((Object) type, (Object) "teacher") ? "teacheruserid" : Intrinsics.areEqual((Object) type, (Object) "subject") ? "subjectname" : "groupid", subjectId).addParam("algotrack", algotrack).sendEvent();
      }

      public final void onDownwardClick(Context context) {
         BIReportBuilder.create().initEvent(context, "D_downward").sendEvent();
      }

      public final void onWeikeCourseExposure(Context context, String weiketitle, String weikeid, String creatorid) {
         // All three strings must be non-null. The event carries weikeid, weiketitle and creatorid
         // in that order of addition.
         Intrinsics.checkNotNullParameter(weiketitle, "weiketitle");
         Intrinsics.checkNotNullParameter(weikeid, "weikeid");
         Intrinsics.checkNotNullParameter(creatorid, "creatorid");
         BIReportBuilder.create().initEvent(context, "weike_DiscoveryPageList_show").addParam("weikeid", weikeid).addParam("weiketitle", weiketitle).addParam("creatorid", creatorid).sendEvent();
      }

      public final void onWeikeCourseClick(Context context, String weiketitle, String weikeid, String creatorid, String status, String pageSource) {
         Intrinsics.checkNotNullParameter(weiketitle, "weiketitle");
         Intrinsics.checkNotNullParameter(weikeid, "weikeid");
         Intrinsics.checkNotNullParameter(creatorid, "creatorid");
         Intrinsics.checkNotNullParameter(status, "status");
         Intrinsics.checkNotNullParameter(pageSource, "BelongTab");
         // pageSource is sent under the key "BelongTab".
         BIReportBuilder.create().initEvent(context, "weike_DiscoveryPageList").addParam("weikeid", weikeid).addParam("weiketitle", weiketitle).addParam("creatorid", creatorid).addParam("status", status).addParam("BelongTab", pageSource).sendEvent();
      }

      public final void onWeikeFilterClick(Context context) {
         BIReportBuilder.create().initEvent(context, "weike_DiscoveryPageList_choose").sendEvent();
      }

      public final void onWeikeFilterSelect(Context context, String filter) {
         // filter is not checked, so a null filter is passed to addParam as null.
         BIReportBuilder.create().initEvent(context, "weike_DiscoveryPageList_choose_option").addParam("option", filter).sendEvent();
      }

      // Rethrows any throwable, checked ones included, without declaring it.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         // Because of erasure the cast to T is not checked at run time, so the original throwable
         // is rethrown unchanged. Declaring RuntimeException as the return type lets callers write
         // throw in front of the call.
         throw (T) thrown;
      }
   }

}
