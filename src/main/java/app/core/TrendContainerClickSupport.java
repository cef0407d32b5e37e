/*
 * Handles clicks on trend-module cells: after the base SimpleClickSupport handling, it branches on
 * the cell's integer type, opens the matching destination and sends one BiCenter report. Types
 * 1071, 11, 21, 31 and 32 open a scheme through SchemeHelper. Types 0 to 5 open content, a program
 * list, a group, a teacher or a web page through the DiscoverNavigator found in
 * DiscoverServiceRegistry. A missing navigator skips only the navigation step of a branch. The
 * whole body sits in one try block, so any exception ends handling of that click with a printed
 * stack trace.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.support.annotation.Nullable;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.SimpleClickSupport;

public final class TrendContainerClickSupport extends SimpleClickSupport {
    public TrendContainerClickSupport() {
        // Optimized mode is switched on once per instance, before any click can arrive.
        setOptimizedMode(true);
    }

    /**
     * 点击trend模块子元素
     *
     * @param targetView 被点击的view
     * @param cell       被点击的item
     * @param eventType  事件类型
     */
    @Override
    public void onClick(@Nullable View targetView, @Nullable BaseCell cell, int eventType) {
        // The base handling runs first and outside the try block, so it happens even when the
        // type-specific steps fail, and an exception it throws is not caught here.
        super.onClick(targetView, cell, eventType);
        try {
            // Null when no navigator is registered; the branches then skip navigation but still
            // report.
            DiscoverNavigator service = DiscoverServiceRegistry.INSTANCE.getService(DiscoverNavigator.class);
            // A null cell gives a null obj, which matches no branch below, so only the base
            // handling runs.
            Object obj = cell != null ? cell.type : null;
            // These five types share one path: open the cell's scheme with its extras, then report
            // according to the type.
            if (Intrinsics.areEqual(obj, 1071) || Intrinsics.areEqual(obj, 21) || Intrinsics.areEqual(obj, 11) || Intrinsics.areEqual(obj, 31) || Intrinsics.areEqual(obj, 32)) {
                SchemeHelper.Companion.openScheme(Integer.valueOf(cell.type), cell.extras, targetView != null ? targetView.getContext() : null);
                // Type 1071 reports a live more-click and stops, without reading title, bannerId
                // or URL.
                if (cell.type == 1071) {
                    BiCenter.Companion.onLiveMoreClick(targetView != null ? targetView.getContext() : null);
                    return;
                }

                String name = cell.optStringParam("title");
                String banner_id = cell.optStringParam("bannerId");
                int position = cell.pos;
                // The reported URL is schemeUrl when that is non-empty, otherwise linkUrl.
                String cell_url = TextUtils.isEmpty(cell.optStringParam("schemeUrl")) ? cell.optStringParam("linkUrl") : cell.optStringParam("schemeUrl");

                if (cell.type == 11) {
                    BiCenter.Companion companion = BiCenter.Companion;
                    Context context = targetView != null ? targetView.getContext() : null;
                    // These checks throw on a null title or URL, and the catch below swallows
                    // that, so the scheme has already opened but no report is sent.
                    Intrinsics.checkNotNullExpressionValue(name, "name");
                    Intrinsics.checkNotNullExpressionValue(cell_url, "url");
                    // Banner and icon reports are one-based: a cell at pos 0 is reported as 1.
                    companion.onBannerClick(context, name, banner_id, position + 1, cell_url);
                } else if (cell.type == 21) {
                    BiCenter.Companion companion = BiCenter.Companion;
                    Context context = targetView != null ? targetView.getContext() : null;
                    Intrinsics.checkNotNullExpressionValue(name, "name");
                    Intrinsics.checkNotNullExpressionValue(cell_url, "url");
                    companion.onIconClick(context, name, banner_id, position + 1, cell_url);
                } else if (cell.type == 31 || cell.type == 32) {
                    BiCenter.Companion companion = BiCenter.Companion;
                    Context context = targetView != null ? targetView.getContext() : null;
                    Intrinsics.checkNotNullExpressionValue(name, "name");
                    Intrinsics.checkNotNullExpressionValue(cell_url, "url");
                    // Unlike the 11 and 21 reports, this one passes the position without adding one.
                    companion.onOperationClick(context, name, banner_id, position, cell_url);
                }
                return;
            }
            // Type 0 is a content item: open it by contentId, then report title, id and pos + 1.
            if (Intrinsics.areEqual(obj, Integer.parseInt("0"))) {
                String name = cell.optStringParam("title");
                String id = cell.optStringParam("contentId");
                int index = cell.pos + 1;
                if (service != null) {
                    Context context;
                    // With a navigator present, a null targetView throws here and the catch ends
                    // the click with nothing opened or reported; without a navigator, the report
                    // below still runs and gets a null context.
                    if (targetView == null) {
                        Intrinsics.throwNpe();
                    }
                    if (targetView != null) {
                        context = targetView.getContext();
                    } else {
                        context = null;
                    }
                    Intrinsics.checkNotNullExpressionValue(context, "targetView!!.context");
                    String contentId = cell.optStringParam("contentId");
                    Intrinsics.checkNotNullExpressionValue(contentId, "cell.optStringParam(\"contentId\")");
                    service.openContent(context, contentId);
                }
                BiCenter.Companion companion = BiCenter.Companion;
                Context context = targetView != null ? targetView.getContext() : null;
                Intrinsics.checkNotNullExpressionValue(name, "name");
                companion.onLiveItemClick(context, name, id, index);
                return;
            }
            // Type 1 opens content by contentId like type 0 but reports through onSelfProgramClick
            // with page "program" and the cell's programPage, programPosition and algoTrack.
            if (Intrinsics.areEqual(obj, Integer.parseInt("1"))) {
                String content_id = cell.optStringParam("contentId");
                if (service != null) {
                    if (targetView == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkNotNullExpressionValue(targetView.getContext(), "targetView!!.context");
                    Intrinsics.checkNotNullExpressionValue(content_id, "contentId");
                    service.openContent(targetView.getContext(), content_id);
                }
                // 课程
                if (targetView == null) {
                    Intrinsics.throwNpe();
                }
                // Reaching this line needs a non-null targetView whether or not a navigator
                // exists, because the check above throws otherwise and the catch ends the click
                // unreported.
                Context context = targetView.getContext();
                Intrinsics.checkNotNullExpressionValue(content_id, "contentId");
                int programPage = cell.optIntParam("programPage");
                int programPosition = cell.optIntParam("programPosition");
                String algoTrack = cell.optStringParam("algoTrack");
                Intrinsics.checkNotNullExpressionValue(algoTrack, "cell.optStringParam(\"algoTrack\")");
                BiCenter.Companion.onSelfProgramClick(context, "program", content_id, programPage, programPosition, algoTrack);
                return;
            }
            // Type 2 parses contentId as a long for openProgramList when a navigator exists; a
            // missing or non-numeric id throws NumberFormatException, which the catch swallows
            // before the "programlist" report.
            if (Intrinsics.areEqual(obj, Integer.parseInt(DiscoveryConstants.TYPE_CODE_2))) {
                String content_id = cell.optStringParam("contentId");
                if (service != null) {
                    if (targetView == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkNotNullExpressionValue(targetView.getContext(), "targetView!!.context");
                    service.openProgramList(targetView.getContext(), Long.parseLong(content_id));
                }
                // 课表
                if (targetView == null) {
                    Intrinsics.throwNpe();
                }
                Context context = targetView.getContext();
                Intrinsics.checkNotNullExpressionValue(content_id, "contentId");
                int programPage = cell.optIntParam("programPage");
                int programPosition = cell.optIntParam("programPosition");
                String algoTrack = cell.optStringParam("algoTrack");
                Intrinsics.checkNotNullExpressionValue(algoTrack, "cell.optStringParam(\"algoTrack\")");
                BiCenter.Companion.onSelfProgramClick(context, "programlist", content_id, programPage, programPosition, algoTrack);
                return;
            }
            // Type 3 opens a group by its contentId parsed as a long. With a navigator present,
            // the same throw-and-catch rules as type 2 apply, but without one a null targetView
            // still gets a report with a null context.
            if (Intrinsics.areEqual(obj, Integer.parseInt(DiscoveryConstants.TYPE_CODE_3))) {
                if (service != null) {
                    if (targetView == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkNotNullExpressionValue(targetView.getContext(), "targetView!!.context");
                    service.openGroup(targetView.getContext(), Long.parseLong(cell.optStringParam("contentId")));
                }
                // 圈子
                BiCenter.Companion companion = BiCenter.Companion;
                Context context = targetView != null ? targetView.getContext() : null;
                int position_plus_2 = cell.pos + 1;
                String contentId = cell.optStringParam("contentId");
                Intrinsics.checkNotNullExpressionValue(contentId, "cell.optStringParam(\"contentId\")");
                String algoTrack = cell.optStringParam("algoTrack");
                Intrinsics.checkNotNullExpressionValue(algoTrack, "cell.optStringParam(\"algoTrack\")");
                // The group, teacher and subject branches report the position plus one. Subject sends the
                // title where group and teacher send contentId.
                companion.onModularClick(context, "group", position_plus_2, contentId, algoTrack);
                return;
            }
            // Type 4 follows the type 3 steps with openTeacher and the page name "teacher".
            if (Intrinsics.areEqual(obj, Integer.parseInt(DiscoveryConstants.TYPE_CODE_4))) {
                if (service != null) {
                    if (targetView == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkNotNullExpressionValue(targetView.getContext(), "targetView!!.context");
                    service.openTeacher(targetView.getContext(), Long.parseLong(cell.optStringParam("contentId")));
                }
                // 老师
                BiCenter.Companion companion = BiCenter.Companion;
                Context context = targetView != null ? targetView.getContext() : null;
                int position_plus_2 = cell.pos + 1;
                String contentId = cell.optStringParam("contentId");
                Intrinsics.checkNotNullExpressionValue(contentId, "cell.optStringParam(\"contentId\")");
                String algoTrack = cell.optStringParam("algoTrack");
                Intrinsics.checkNotNullExpressionValue(algoTrack, "cell.optStringParam(\"algoTrack\")");
                companion.onModularClick(context, "teacher", position_plus_2, contentId, algoTrack);
                return;
            }
            if (Intrinsics.areEqual(obj, Integer.parseInt(DiscoveryConstants.TYPE_CODE_5))) {
                // Type 5 builds the web URL by plain concatenation: config value B and contentId
                // 12 give Bm/zhuanti/12; a null config value or contentId becomes the text "null"
                // in the URL.
                String content_url = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6") + "m/zhuanti/" + cell.optStringParam("contentId");
                if (service != null) {
                    if (targetView == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkNotNullExpressionValue(targetView.getContext(), "targetView!!.context");
                    service.openUrl(targetView.getContext(), content_url);
                }
                // 专题
                BiCenter.Companion companion = BiCenter.Companion;
                Context context = targetView != null ? targetView.getContext() : null;
                int position_plus_2 = cell.pos + 1;
                String titleName = cell.optStringParam("title");
                Intrinsics.checkNotNullExpressionValue(titleName, "cell.optStringParam(\"title\")");
                String algoTrack = cell.optStringParam("algoTrack");
                Intrinsics.checkNotNullExpressionValue(algoTrack, "cell.optStringParam(\"algoTrack\")");
                companion.onModularClick(context, "subject", position_plus_2, titleName, algoTrack);
            }
        } catch (Exception e) {
            // Every failure in the branches, from a failed null check to a bad number, ends here:
            // the trace is printed, and steps already taken, such as opening a destination, are
            // not undone.
            e.printStackTrace();
        }
    }
}
