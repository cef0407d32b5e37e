/*
 * Shows a group's pinned board entries as pages of three rows in a ViewFlipper, auto-flipping
 * between two pages when there are more than three entries. updateBoard rebuilds the pages, and
 * createPageView binds each row to openItem and, for managers, to a remove menu. openItem routes
 * by content type to services looked up in ServiceRegistry. showRemoveDialog pauses flipping while
 * its dialog is up, and resumeFlipping restarts it with a one-off entry animation that the
 * listener set in initView later swaps back. Manager rights come from the user's identity in the
 * group self info, so setGroupId must come before updateBoard.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.group.object.GroupContentBoardVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.AnalyticsTracker;
import app.core.ArticleEditRouter;
import app.core.BIReportBuilder;
import app.core.ClickThrottle;
import app.core.CollectionUtils;
import app.core.BoardService;
import app.core.GroupServiceImpl;
import app.core.ProgressReporter;
import app.core.ServiceRegistry;

import android.support.annotation.NonNull;
import kotlin.jvm.functions.Function1;

/**
 * 小黑板
 */
public class GroupContentBoardView extends RelativeLayout {
    /**
     * Rows per page; updateBoard builds two pages and flips only when there are more items than
     * this.
     */
    private static final int PAGE_SIZE = 3;
    /**
     * End index of the second page; at most two pages are ever built, so items past the sixth
     * never appear.
     */
    private static final int DOUBLE_PAGE_SIZE = 6;

    private Context context;

    //标签
    private ImageView tagView;
    //ViewFlipper的背景
    private View holderView;
    //翻页ViewFlipper
    private ViewFlipper flipper;

    private Animation outAnimation;
    private Animation inAnimation;
    private Animation firstInAnimation;

    /**
     * Read by createPageView, canManageBoard, removal and reporting, so it stays 0 for all of them
     * until setGroupId is called.
     */
    private long groupId;
    //小黑板列表
    private List<GroupContentBoardVo.BoardItem> boardItems = new ArrayList<>();
    //首次进入动画结束后是否恢复常规翻页动画
    private boolean firstFlipPending = true;
    //弹窗中已选择移除操作
    private boolean actionPending;

    public GroupContentBoardView(Context context) {
        this(context, null);
    }

    public GroupContentBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupContentBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.cc_group_header_group_board, this, true);
        tagView = (ImageView) contentView.findViewById(R.id.cc_group_black_board_tag);
        holderView = contentView.findViewById(R.id.cc_group_black_board_holder);
        flipper = (ViewFlipper) contentView.findViewById(R.id.cc_group_black_board_flipper);

        outAnimation = AnimationUtils.loadAnimation(context, R.anim.cc_group_anim_marquee_out);
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.cc_group_anim_marquee_in);
        flipper.setInAnimation(inAnimation);
        flipper.setOutAnimation(outAnimation);
        // The first page appears without animating; only later flips slide.
        flipper.setAnimateFirstView(false);

        // Entry animation used only when flipping restarts after the remove dialog; its end
        // listener swaps the regular pair back in.
        firstInAnimation = AnimationUtils.loadAnimation(context, R.anim.cc_group_anim_marquee_first_in);
        firstInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //首次进入动画恢复正常Flipping动画
                if (firstFlipPending) {
                    // resumeFlipping replaces only the in animation, but both are reset here so
                    // the in and out animations stay a matched pair.
                    flipper.setInAnimation(inAnimation);
                    flipper.setOutAnimation(outAnimation);
                    firstFlipPending = false;
                }
            }
        });
    }

    public void setGroupId(long enterId) {
        this.groupId = enterId;
    }

    /**
     * Empties and hides the tag, flipper and background. Unlike updateBoard, it shows no hint rows
     * even to managers, and it resets the pending-removal flag.
     */
    public void clearBoard() {
        flipper.stopFlipping();
        flipper.removeAllViews();
        boardItems.clear();
        tagView.setVisibility(GONE);
        flipper.setVisibility(GONE);
        holderView.setVisibility(GONE);

        actionPending = false;
    }

    public void updateBoard(@NonNull List<GroupContentBoardVo.BoardItem> items) {
        // Stopping and clearing first keeps pages from an earlier call from mixing with the new
        // ones; any pending removal flag is dropped too.
        flipper.stopFlipping();
        flipper.removeAllViews();
        boardItems.clear();
        actionPending = false;

        if (!CollectionUtils.isEmpty(items)) {
            // boardItems gets the real items before any padding, so the size checks in
            // showRemoveDialog and resumeFlipping see the true count.
            boardItems.addAll(items);
            //大于3个才翻页
            if (items.size() > PAGE_SIZE) {
                // With four or five items the loop adds 7 minus size filler rows to the caller's
                // list, so that list must be mutable. Four items get 3 fillers (7 in all) and five
                // get 2; since only indexes 0 to 5 are shown, the second page always has three
                // rows. Six or nine items need no padding, and any count above six shows just the
                // first six.
                if (items.size() % PAGE_SIZE != 0) {
                    for (int i = 0; i <= DOUBLE_PAGE_SIZE - items.size(); i++) {
                        GroupContentBoardVo.BoardItem boardItem = new GroupContentBoardVo.BoardItem();
                        // Id -1 marks a filler row: it renders in the selected state, has no more
                        // button and ignores clicks, and its empty name formats to blank text.
                        boardItem.setContentId(-1L);
                        boardItem.setContentName("");
                        items.add(boardItem);
                    }
                }
                flipper.addView(createPageView(groupId, items.subList(0, PAGE_SIZE)));
                flipper.addView(createPageView(groupId, items.subList(PAGE_SIZE, DOUBLE_PAGE_SIZE)));
                // Auto-start is enabled only when there are two pages; a single page stays still.
                flipper.setAutoStart(true);
                flipper.setAnimateFirstView(false);
                flipper.startFlipping();
            } else {
                flipper.addView(createPageView(groupId, items));
                flipper.setAutoStart(false);
            }
        } else if (canManageBoard(groupId)) {
            // No real items: managers get two hint rows with id -1, while anyone else adds nothing
            // and the board is hidden below.
            GroupContentBoardVo.BoardItem first = new GroupContentBoardVo.BoardItem();
            first.setContentName(getResources().getString(R.string.cc_group_content_board_simple_1));
            first.setContentId(-1L);

            GroupContentBoardVo.BoardItem second = new GroupContentBoardVo.BoardItem();
            second.setContentName(getResources().getString(R.string.cc_group_content_board_simple_2));
            second.setContentId(-1L);

            items = new ArrayList<>();
            items.add(first);
            items.add(second);
            flipper.addView(createPageView(groupId, items));
            flipper.setAutoStart(false);
        }

        // items was replaced by the hint list in the manager case, so this hides the board only
        // when no row at all was added.
        tagView.setVisibility(CollectionUtils.isEmpty(items) ? GONE : VISIBLE);
        flipper.setVisibility(CollectionUtils.isEmpty(items) ? GONE : VISIBLE);
        holderView.setVisibility(CollectionUtils.isEmpty(items) ? GONE : VISIBLE);
    }

    /**
     * Builds one vertical page with one freshly inflated row per item, in list order.
     */
    private View createPageView(long groupId, List<GroupContentBoardVo.BoardItem> items) {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        for (final GroupContentBoardVo.BoardItem item : items) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cc_group_item_black_board, container, false);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item);
                }
            });

            TextView itemText = (TextView) itemView.findViewById(R.id.cc_group_black_board_item_name);
            itemText.setText(formatItemText(item));
            // Negative ids (fillers and hints) set the selected state on text and background,
            // letting the layout style them apart from real entries.
            itemText.setSelected(item.getContentId() < 0);

            ImageView itemBg = (ImageView) itemView.findViewById(R.id.cc_group_black_board_item_bg);
            itemBg.setSelected(item.getContentId() < 0);

            ImageView moreView = (ImageView) itemView.findViewById(R.id.cc_group_black_board_more);
            // The more button appears only for real items (id above 0) and only for identities 1
            // to 3; otherwise it is hidden with no listener.
            if (item.getContentId() > 0 && canManageBoard(groupId)) {
                moreView.setVisibility(VISIBLE);
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRemoveDialog(item);
                    }
                });
            } else {
                moreView.setVisibility(GONE);
                moreView.setOnClickListener(null);
            }

            container.addView(itemView);
        }

        return container;
    }


    private void showRemoveDialog(final GroupContentBoardVo.BoardItem item) {
        // Throttled like openItem, and only real items, with an id above 0, can be removed.
        if (ClickThrottle.isTooSoon()) {
            return;
        }

        if (item == null || item.getContentId() <= 0) {
            return;
        }

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();

        final String removeText = getContext().getResources().getString(R.string.cc_group_board_remove);
        final String cancelText = getContext().getResources().getString(R.string.cc_pubres_action_cancel);
        // The click handler compares the chosen label with the remove text, so the remove entry is
        // recognised by its string rather than by its index.
        final List<String> items = new ArrayList<>();
        items.add(removeText);
        items.add(cancelText);
        builder.setContext(getContext())
                .setItems(items)
                .setLineHeight(1)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (removeText.equals(items.get(index))) {
                            // Set before the request so that, when the dialog is dismissed, its
                            // listener only clears the flag and leaves flipping stopped.
                            actionPending = true;
                            // The host context is cast to Activity, so this view must sit in an
                            // Activity. The type goes through normalizeType, the id is passed as
                            // text, and the callback restarts flipping only when it reports false.
                            ServiceRegistry.getInstance().get(BoardService.class).removeFromBoard((Activity) context, normalizeType(item.getContentType()), groupId, String.valueOf(item.getContentId()), item.getContentName(), new Function1() {
                                @Override
                                public Object invoke(Object result) {
                                    if (!(Boolean) result) {
                                        resumeFlipping();
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                });
        BottomItemDialog dialog = builder.build();
        // Cancel or any other dismissal without a removal choice restarts flipping; after a
        // removal choice it only resets the flag, leaving any restart to the removal callback.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!actionPending) {
                    resumeFlipping();
                }
                actionPending = false;
            }
        });
        dialog.show();
        // Flipping stops after show so pages do not slide under the dialog; with three or fewer
        // items the flipper never started, so nothing changes.
        if (boardItems.size() > PAGE_SIZE || flipper.isFlipping()) {
            flipper.stopFlipping();
        }
    }

    /**
     * Restarts only when two pages exist and nothing is flipping yet. The next page slides in with
     * firstInAnimation, and its end listener uses firstFlipPending to restore the regular pair
     * once.
     */
    private void resumeFlipping() {
        if (boardItems.size() > PAGE_SIZE && !flipper.isFlipping()) {
            firstFlipPending = true;
            flipper.setInAnimation(firstInAnimation);
            flipper.startFlipping();
        }
    }

    // 内容类型 1~6 原样返回，其余返回 0
    private int normalizeType(int contentType) {
        // Example: 7 or -1 become 0, while 3 stays 3.
        int actualType = 0;
        switch (contentType) {
            case 1:
                actualType = 1;
                break;
            case 2:
                actualType = 2;
                break;
            case 3:
                actualType = 3;
                break;
            case 4:
                actualType = 4;
                break;
            case 5:
                actualType = 5;
                break;
            case 6:
                actualType = 6;
                break;
            default:
                break;
        }

        return actualType;
    }

    private void openItem(GroupContentBoardVo.BoardItem item) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }

        if (item == null || item.getContentId() <= 0) {
            return;
        }

        // Type 2 has no case, so tapping such a row does nothing. Types 4 and 6 both report as
        // assignment but open different pages.
        switch (item.getContentType()) {
            case 1:
                //课程
                reportAction("course");
                openCourse(item.getContentId());
                break;
            case 3:
                //帖子
                reportAction("thread");
                openThread(item.getContentId());
                break;
            case 4:
                reportAction("assignment");
                openAssignment(item.getContentId());
                break;
            case 5:
                reportAction("file");
                openFile(item.getContentId());
                break;
            case 6:
                //跳转到详情页
                reportAction("assignment");
                openAssignmentDetail(item.getContentId());
                break;
            default:
                break;
        }
    }

    private void openThread(long threadId) {
        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (router != null) {
            // Casts the context to Activity, unlike the other openers, which pass a plain Context.
            router.openThread((Activity) getContext(), String.valueOf(threadId));
        }
    }

    private void openAssignment(long assignmentId) {
        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (router != null) {
            router.openAssignment(getContext(), String.valueOf(assignmentId));
        }
    }

    private void openAssignmentDetail(long assignmentId) {
        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (router != null) {
            router.openAssignmentEvaluation(getContext(), String.valueOf(assignmentId));
        }
    }

    private void openFile(long id) {
        ProgressReporter reporter = ServiceRegistry.getInstance().get(ProgressReporter.class);
        if (reporter != null) {
            // The content id is narrowed to int and passed along with the current group id.
            reporter.reportIndexed(getContext(), (int) id, groupId);
        }
    }

    private void openCourse(long courseId) {
        AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
        if (tracker != null) {
            tracker.onPageExit(getContext(), String.valueOf(courseId));
        }
    }

    private String formatItemText(GroupContentBoardVo.BoardItem item) {
        // A missing item or blank name yields empty text, which is how filler rows end up blank.
        if (item == null || TextUtils.isEmpty(item.getContentName())) {
            return "";
        }

        String formattedText = item.getContentName();

        // Each known type wraps the name in its own format string. Types 4 and 6 share the
        // assignment format, and unknown types show the bare name.
        switch (item.getContentType()) {
            case 1:
                formattedText = getContext().getResources().getString(R.string.cc_group_content_board_video, formattedText);
                break;
            case 2:
                formattedText = getContext().getResources().getString(R.string.cc_group_content_board_announcement, formattedText);
                break;
            case 3:
                //帖子
                formattedText = getContext().getResources().getString(R.string.cc_group_content_board_topic, formattedText);
                break;
            case 4:
                formattedText = getContext().getResources().getString(R.string.cc_group_content_board_assignment, formattedText);
                break;
            case 6:
                formattedText = getContext().getResources().getString(R.string.cc_group_content_board_assignment, formattedText);
                break;
            case 5:
                formattedText = getContext().getResources().getString(R.string.cc_group_content_board_file, formattedText);
                break;
            default:
                break;
        }

        return formattedText;
    }

    /**
     * Same lookup as in the list delegate base: 0xFF when the self info or its user is absent, a
     * value that never counts as a manager.
     */
    private int getUserIdentity(long groupId){
        GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(groupId);
        UserInfo userInfo = selfInfo==null?null:selfInfo.getUser();
        if(userInfo != null){
            return (int) userInfo.getIdentity();
        }else{
            return 0xFF;
        }
    }

    // 身份值为 1~3 时可管理小黑板
    private boolean canManageBoard(long groupId) {
        // Narrower than the delegate base's canManage, which also admits identity 4; a user with
        // identity 4 cannot remove board items here or see the hint rows.
        int userIdentity = getUserIdentity(groupId);
        return userIdentity == 2 || userIdentity == 1 || userIdentity == 3;
    }


    /**
     * Exposes the tag icon, which updateBoard and clearBoard show only while the board has rows.
     */
    public View getTagView() {
        return tagView;
    }

    private void reportAction(String actionName) {
        // Sends one blackboard_zone event per opened item, tagged with the current user id, the
        // platform, the group id and the content kind.
        BIReportBuilder.create()
                .initEvent(getContext(), "blackboard_zone")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .addParam("action", actionName)
                .sendEvent();
    }
}
