/*
 * A collapsing header bar for a group's content screen, plus the actions behind its buttons. The
 * host feeds scroll deltas into onScroll. These accumulate in scrollOffset and are measured
 * against scrollBaseline to drive icon fading, title shrinking and bar height; expand() undoes all
 * three and moves the baseline. Clicks are dispatched by view id. Join attempts chain getGroupVo
 * and inviteGroup in RxJava, and each refusal becomes a negative RemoteResultException code that
 * onFail turns into a toast, a navigation or a refresh. Callers set groupId before updateGroupInfo
 * or any click, and call releaseDisposables to drop pending join chains.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.popwindow.GroupPublishPopupWindow;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserGroupVo;

import app.core.AccountLoginManager;
import app.core.ServiceRegistry;
import app.core.LessonNavigator;
import app.core.DialogNavigator;
import app.core.ServiceLocator;
import app.core.CountdownTimer;
import app.core.RecordCache;
import app.core.ResultListener;
import app.core.ObserverWrappers;
import app.core.BIReportBuilder;
import app.core.ClickThrottle;
import app.core.NetworkUtils;
import app.core.ToastUtils;
import app.core.RemoteConsumer;
import app.core.ScreenUtils;
import app.core.DensityUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 小组-工作台状态栏
 */
public class GroupContentActionBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Internal negative codes raised by getGroupVo and inviteGroup and matched in applyJoinGroup's
     * onFail. Read them by where they are raised: -2 when an application is already pending, -5
     * when verifyType is 1, and -6 when verifyType is 0.
     */
    private static final int ERROR_UNKNOWN = -1;
    private static final int ERROR_ALREADY_JOINED = -2;
    private static final int ERROR_CHARGE_REQUIRED = -3;
    private static final int ERROR_PURCHASE_REQUIRED = -4;
    private static final int ERROR_APPROVAL_REQUIRED = -5;
    private static final int ERROR_VERIFY_REQUIRED = -6;

    /**
     * header高度最大值
     */
    private int maxBarHeight;

    /**
     * header高度最小值
     */
    private int minBarHeight;
    /**
     * 状态栏背景不透明度，最大值255
     */
    private float barAlpha = 0xFF;

    /**
     * 基准线以下状态栏动画过度比例  1：完全显示；0：完全消失
     */
    private float fadeProgress = 1f;

    /**
     * 基准线以上标题缩小比例
     */
    private float titleScale = 1f;

    /**
     * 动画执行时长
     */
    private static final int ANIMATION_DURATION = 120;

    /**
     * 动画执行时长
     */
    private static final int ANIMATION_DURATION_SHORT = 005;

    /**
     * 表示实际滚动的距离（跟手势方向相反），以内容头部距离工作台顶部的位置来计算
     */
    private int scrollOffset = 0;

    /**
     * 滚动距离的基准线，展开状态下为scrollOffset，折叠状态下为scrollOffset-300
     */
    private int scrollBaseline = 0;

    /**
     * header透明度改变的阈值
     */
    private static final float FADE_THRESHOLD = 0.6f;

    /**
     * 状态栏从展开到完全折叠所需的滚动距离
     */
    private static final int SCROLL_RANGE = 300;

    /**
     * 工作台状态栏布局
     */
    private RelativeLayout barLayout;

    /**
     * 返回按钮
     */
    private ImageView backIcon;

    /**
     * 设置按钮
     */
    private ImageView settingIcon;

    /**
     * 进入发布入口
     */
    private ImageView moreIcon;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 进入小组信息
     */
    private ImageView infoIcon;

    /**
     * 学习人数
     */
    private TextView studyCountView;

    /**
     * 加入按钮
     */
    private TextView joinView;

    /**
     * 小组id
     */
    private long groupId;

    /**
     * 标识事件处理
     */
    private ActionListener2 actionListener;

    /**
     * 发布弹窗
     */
    private GroupPublishPopupWindow publishPopupWindow;

    /**
     * RxJava订阅
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Delegates down to the three-argument constructor, so every construction path ends in
     * initViews.
     */
    public GroupContentActionBarView(Context context) {
        this(context, null);
    }

    public GroupContentActionBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupContentActionBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation and listener wiring happen here, so every view field that later methods touch
        // is set before any public method can be called.
        initViews(context);
    }

    private void initViews(Context context) {
        // Converted to pixels once. onScroll interpolates the bar height between these two values.
        maxBarHeight = DensityUtils.dp(50f);
        minBarHeight = DensityUtils.dp(32f);

        // With attachToRoot true the layout's children are added to this LinearLayout, and the
        // returned root is this view, so the lookups below search its own subtree.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.cc_group_content_action_bar, this, true);
        barLayout = (RelativeLayout) rootView.findViewById(R.id.cc_group_content_bar_layout);
        backIcon = (ImageView) rootView.findViewById(R.id.cc_group_content_back);
        settingIcon = (ImageView) rootView.findViewById(R.id.cc_group_content_setting);
        moreIcon = (ImageView) rootView.findViewById(R.id.cc_group_content_more);
        titleView = (TextView) rootView.findViewById(R.id.cc_group_content_title);
        infoIcon = (ImageView) rootView.findViewById(R.id.cc_group_content_info);
        studyCountView = (TextView) rootView.findViewById(R.id.cc_group_content_study_count_below);
        joinView = (TextView) rootView.findViewById(R.id.cc_group_content_join);

        // All seven views share one listener; onClick tells them apart by id. The bar layout and
        // title are listened to as well, so a tap on a faded bar can expand it.
        joinView.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        barLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }


    /**
     * 滑动变化
     */
    public void onScroll(int dy) {
        //当前滚动控件本地滚动距离（非相对状态栏原始位置，即将展开状态下的位置作为0）
        scrollOffset += dy;

        // 1、计算状态栏背景不透明度
        // 2、计算状态栏高度，相当于折叠化
        // 3、计算状态栏元素显示消失动画过度进度，以基准线来计算
        // 4、计算状态栏相对未滚动时标题大小，相对高度变化
        final int abs = scrollOffset - scrollBaseline;
        // iconFadeProgress runs from 1 (expanded) to 0 (collapsed) over SCROLL_RANGE pixels past
        // the baseline. alpha runs from 255 down to 70% of 255.
        float iconFadeProgress;
        float alpha;

        // Scrolled back to or above the baseline: everything stays fully shown.
        if (abs <= 0) {
            //非滚动状态，基准线走的是完全展开状态
            iconFadeProgress = 1f;
            alpha = 0xFF;
        } else if (abs <= SCROLL_RANGE) {
            //滚动状态，基准线走的是完全展开状态
            iconFadeProgress = 1 - (abs) / (float) SCROLL_RANGE;
            // Example: abs = 150 gives iconFadeProgress 1 - 150/300 = 0.5 and alpha 255 * (1 - 0.3
            // * 0.5) = 216.75.
            alpha = (float) (0xFF * (1 - 0.3 * (abs / (float) SCROLL_RANGE)));
        } else {
            //完全折叠状态，基准线走的是完全折叠状态
            iconFadeProgress = 0f;
            // Past 300 px both values are clamped, so alpha stays at 178.5 however far the content
            // scrolls.
            alpha = 0xFF * 0.7f;
        }

        //状态栏匹配
        animateIconAlpha(iconFadeProgress, ANIMATION_DURATION_SHORT);
        // Both animations run for 5 ms (the literal 005 is 5) and start from the last recorded
        // target. Successive onScroll calls therefore chain small steps instead of jumping.
        animateTitleScale(iconFadeProgress, ANIMATION_DURATION_SHORT);
        // This only records the value; nothing here applies it to a view. expand() animates it
        // back to 255.
        setBarAlpha(alpha);

        // The height starts to shrink only once progress falls to 0.6, which is abs >= 120 px.
        // Above that the bar stays at full height while the icons fade.
        if (iconFadeProgress <= FADE_THRESHOLD) {
            //滚动到阈值以下，改变滚动区域高度，折叠
            final int h = (int) (minBarHeight + (maxBarHeight - minBarHeight) * (iconFadeProgress / FADE_THRESHOLD));
            // Example: progress 0.3 gives 0.3/0.6 = 0.5, so the height is halfway between 32dp and
            // 50dp (41dp). Progress 0 gives minBarHeight.
            setBarHeight(h);
        } else {
            //滚动到阈值以上，保证状态栏头部高度为最大滚动区域高度，展开
            setBarHeight(maxBarHeight);
        }
    }

    /**
     * 标题缩放
     */
    private void animateTitleScale(final float iconFadeProgress, int animationDuration) {
        // Scale maps progress 1 to 1.0 and progress 0 to 13/17 ≈ 0.76, as if the text size went
        // from 17 to 13. Progress 0.5 gives 15/17 ≈ 0.88.
        float scale = (17 - 4 * (1 - iconFadeProgress)) / 17f;

        AnimatorSet set = new AnimatorSet();
        // Each animation starts from titleScale, the previous target, rather than from the view's
        // current scale.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(titleView, "scaleX", titleScale, scale);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(titleView, "scaleY", titleScale, scale);
        anim1.setDuration(animationDuration);
        anim2.setDuration(animationDuration);
        set.setDuration(animationDuration);
        set.play(anim1).with(anim2);
        set.start();
        // Recorded as soon as the set starts, so the next call animates from this target.
        titleScale = scale;
    }

    /**
     * 按钮透明度动画
     */
    private void animateIconAlpha(final float iconFadeProgress, int animationDuration) {
        // Skips work when nothing changed. In onScroll this happens at both clamped ends, so
        // scrolling further past them starts no new animators.
        if (iconFadeProgress == fadeProgress) {
            return;
        }
        ValueAnimator anim = ValueAnimator.ofFloat(fadeProgress, iconFadeProgress);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                settingIcon.setAlpha(value);
                backIcon.setAlpha(value);
                moreIcon.setAlpha(value);
                // The info icon and study count fade on a compressed range: fully shown at 1 and
                // gone at 0.6. Example: value 0.8 gives (0.8 - 0.6) / 0.4 = 0.5.
                infoIcon.setAlpha((value - FADE_THRESHOLD) / (1 - FADE_THRESHOLD));
                studyCountView.setAlpha((value - FADE_THRESHOLD) / (1 - FADE_THRESHOLD));
            }
        });
        anim.setDuration(animationDuration);
        anim.start();
        // Stored as the target when the animation starts. onClick and
        // setScrollBaselineToCurrentYPosition read this target, not the value currently on screen.
        fadeProgress = iconFadeProgress;
    }

    /**
     * 记录头部背景不透明度
     */
    private void setBarAlpha(float alpha) {
        barAlpha = alpha;
    }

    /**
     * 需要改变Header高度
     */
    private void setBarHeight(int h) {
        // Changes the existing params in place and then asks for layout. This relies on barLayout
        // already having params, which inflation from XML supplies.
        barLayout.getLayoutParams().height = h;
        barLayout.requestLayout();
    }


    /**
     * 展开（即恢复默认非滚动状态）
     */
    public void expand() {
        // Title and icons return to full size and opacity over 120 ms, starting from whatever
        // onScroll last set.
        animateTitleScale(1f, ANIMATION_DURATION);
        animateIconAlpha(1f, ANIMATION_DURATION);

        // Animates from the bar's current height, whatever onScroll left it at, back up to
        // maxBarHeight.
        final ValueAnimator va = ValueAnimator.ofInt(barLayout.getLayoutParams().height, maxBarHeight);
        va.setDuration(ANIMATION_DURATION);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setBarHeight(value);
            }
        });
        va.start();

        // ValueAnimator.ofArgb exists only from API 21. On older devices barAlpha is left where
        // onScroll put it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ValueAnimator color = ValueAnimator.ofArgb((int) barAlpha, 0xFF);
            color.setDuration(ANIMATION_DURATION);
            color.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    setBarAlpha((float) value);
                }
            });
            color.start();
        }

        // Moving the baseline to the current offset makes the next onScroll measure from here. The
        // bar stays expanded until the user scrolls another stretch.
        scrollBaseline = scrollOffset;
    }

    /**
     * 推断到当前滚动状态栏状态为完全展开或者完全折叠
     */
    public void setScrollBaselineToCurrentYPosition() {
        //折叠状态
        if (fadeProgress == 0) {
            // Collapsed: the baseline is placed SCROLL_RANGE behind, so abs is 300 and the bar
            // stays collapsed. Example: offset 1000 gives baseline 700, and scrolling back 300 px
            // expands it again. Intermediate progress values leave the baseline unchanged.
            scrollBaseline = scrollOffset - SCROLL_RANGE;
        } else if (fadeProgress == 1) {
            //展开状态
            scrollBaseline = scrollOffset;
        }
    }

    /**
     * 设置背景色
     */
    public void setBarBackgroundColor(int color) {
        barLayout.setBackgroundColor(color);

        // Matches only the exact resolved white colour int; any other colour takes the
        // dark-background branch.
        boolean isWhiteTheme = (color == getContext().getResources().getColor(R.color.white));

        // On a white bar the icons are marked selected and the texts switch to the dark header
        // colours; any other colour gets white text.
        backIcon.setSelected(isWhiteTheme);
        settingIcon.setSelected(isWhiteTheme);
        moreIcon.setSelected(isWhiteTheme);
        infoIcon.setSelected(isWhiteTheme);
        titleView.setTextColor(isWhiteTheme ? resolveColor(R.color.cc_group_content_header_title_color) : resolveColor(R.color.white));
        studyCountView.setTextColor(isWhiteTheme ? resolveColor(R.color.cc_group_content_header_sub_title_color) : resolveColor(R.color.cc_group_title_sub_white));

    }

    /**
     * 设置小组id
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * 更新小组信息
     */
    public void updateGroupInfo() {
        // the stored group, else (for one not in it) the group as the server gives it
        ServiceLocator.getInstance().getLogRepository().fetchGroup(groupId, ObserverWrappers.adaptResultListener(new ResultListener<GroupVo>() {
            @Override
            public void onSuccess(GroupVo groupVo) {
                if (groupVo != null) {
                    // A null group or a failed fetch leaves the bar showing what it had. The join
                    // button is marked selected when verifyType is 2.
                    titleView.setText(groupVo.getGroupName());
                    // The member count is turned into a string before being passed to the format
                    // resource.
                    studyCountView.setText(getContext().getResources().getString(R.string.cc_group_content_recommend_study_count_format, "" + groupVo.getMemberCount()));
                    //是否禁止申请加入 1申请加入者需要验证 2禁止任何人加入
                    joinView.setSelected(groupVo.getVerifyType() == 2);
                    // The title text may have changed, so its width is recomputed after the next
                    // layout pass.
                    updateTitleWidth();
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
            }
        }));
    }

    /**
     * 根据成员类型、登录状态更新标题栏按钮
     */
    public void updateActionButtons(int memberType) {
        //加入
        joinView.setVisibility(View.GONE);
        //创建
        moreIcon.setVisibility(View.GONE);
        //设置
        settingIcon.setVisibility(View.GONE);

        // The three buttons start hidden and one branch reveals them. memberType 0 shows settings
        // only; 1, 2 and 4 show publish and settings; any other value, or no login, shows join.
        boolean morePublishVisible = false;
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            switch (memberType) {
                case 0:
                    settingIcon.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 2:
                case 4:
                    morePublishVisible = true;
                    moreIcon.setVisibility(View.VISIBLE);
                    settingIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    joinView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            joinView.setVisibility(View.VISIBLE);
        }
        // Visibility changes move the button that updateTitleWidth uses as its anchor.
        updateTitleWidth();
        //发布入口不显示时关闭发布弹窗
        if (!morePublishVisible) {
            // Closes a popup opened earlier, so a viewer who no longer sees the publish entry
            // cannot pick from it.
            dismissPublishPopup();
        }
    }

    /**
     * 更新标题宽度
     */
    private void updateTitleWidth() {
        // Runs once after the next layout, when new visibility and text have been laid out, and
        // removes itself first. Each call registers a fresh one-shot listener.
        barLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                barLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                View anchor = null;
                // The anchor is the first visible of join, more and settings, checked in that
                // order.
                if (joinView.getVisibility() == View.VISIBLE) {
                    anchor = joinView;
                } else if (moreIcon.getVisibility() == View.VISIBLE) {
                    anchor = moreIcon;
                } else if (settingIcon.getVisibility() == View.VISIBLE) {
                    anchor = settingIcon;
                }

                int avalidWidth;
                if (anchor != null) {
                    Point p = ScreenUtils.getScreenSize(getContext());
                    int[] location1 = new int[2];
                    anchor.getLocationOnScreen(location1);
                    // Twice the anchor's left x minus the screen width is the span centred on
                    // screen that ends at the anchor; 62dp more is taken off. Example: a 1080 px
                    // screen with the anchor at x = 900 gives 720 px minus 62dp.
                    avalidWidth = location1[0] * 2 - p.x - ScreenUtils.dpToPx(getContext(), 62);//按钮左侧位置对称后再减去62dp，保证居中显示
                } else {
                    // With no visible button the width is capped at 168dp.
                    avalidWidth = ScreenUtils.dpToPx(getContext(), 168);//没有按钮就把标题宽度置为168dp
                }

                TextPaint tp = titleView.getPaint();
                // Measures with the view's current size so the width matches what is drawn.
                tp.setTextSize(titleView.getTextSize());
                int titleWidth = (int) tp.measureText(titleView.getText().toString());
                // The width never exceeds what the text needs, so short titles keep their natural
                // width.
                avalidWidth = Math.min(avalidWidth, titleWidth);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                params.width = avalidWidth;
                titleView.setLayoutParams(params);
            }
        });
    }

    /**
     * 隐藏发布菜单面板
     */
    public void dismissPublishPopup() {
        // The popup stays null until showPublishMenu first builds it.
        if (publishPopupWindow != null && publishPopupWindow.isShowing()) {
            publishPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // At or below 0.6 progress a tap on any wired view only expands the bar. No button action
        // runs, including back.
        if (fadeProgress <= FADE_THRESHOLD) {
            //滚动到透明过渡阈值以下，点击view任意区域展开
            expand();
            return;
        }

        final int id = v.getId();
        if (id == R.id.cc_group_content_bar_layout) {
            //状态栏
            //滚动到透明过渡阈值以上，点击展开
            if (fadeProgress < 1f) {
                expand();
            }
        } else if (id == R.id.cc_group_content_setting) {
            //进入小组空间
            reportInfoEntry();
            // The settings icon sends the "group_info_entry" event and goes through openGroupZone,
            // which checks login and membership.
            openGroupZone(groupId);
        } else if (id == R.id.cc_group_content_more) {
            //弹出发布菜单
           reportCreateClick();
            showPublishMenu();
        } else if (id == R.id.cc_group_content_back) {
            //返回键
            if (actionListener != null) {
                actionListener.onBackClick();
            }
        } else if (id == R.id.cc_group_content_join) {
            reportJoinClick();
            // Reported first, then joinGroup applies the throttle, the verifyType check and the
            // login check.
            joinGroup();
        } else if (id == R.id.cc_group_content_info) {
            /*上报打点*/
            reportDataPageEvent();
            // The info icon and the title both report the same event and open the detail page with
            // needDialog true.
            openGroupDetail(groupId, true);
        }else if (id==R.id.cc_group_content_title){
            /*上报打点*/
            reportDataPageEvent();
            openGroupDetail(groupId, true);
        }
    }

    /**
     * 加入小组操作
     */
    private void joinGroup() {
        // Rapid repeat taps return here before any check.
        if (ClickThrottle.isTooSoon()) {
            return;
        }

        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        // Uses the locally held group, not a fetch. verifyType 2 blocks joining even before login.
        // A group not held locally falls through to the login check.
        if (group != null && group.getVerifyType() == 2) {
            ToastUtils.showToast(getContext(), R.string.cc_group_forbid_join_in);
            return;
        }
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            // Members who have already joined get no feedback from this tap.
            boolean isJoined = ServiceLocator.getInstance().getDeviceRepository().isJoined(groupId);
            if (!isJoined) {
                applyJoinGroup(groupId);
            }
        } else {
            // After login the join is not retried here; the user has to tap again.
            AccountLoginManager.getInstance().login(getContext(), false, null);
        }
    }

    /**
     * 进入小组详情页
     */
    private void openGroupDetail(long gId, boolean needDialog) {
        // The navigator is looked up on every call. If none is registered, the tap does nothing.
        DialogNavigator nav = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (nav != null) {
            nav.openWithParams(getContext(), gId, needDialog, null);
        }
    }

    /**
     * 进入小组设置页
     */
    private void openGroupSettings(long gId) {
        // Reached from the join flow's -4 branch; it hands the group id to
        // LessonNavigator.openChat.
        LessonNavigator nav = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (nav != null) {
            nav.openChat(getContext(), gId);
        }
    }

    /**
     * 进入小组工作台
     */
    private void openGroupZone(long gId) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            // Callers pass the groupId field itself, so gId and groupId hold the same id.
            final boolean isJoined = ServiceLocator.getInstance().getDeviceRepository().isJoined(groupId);
            if (isJoined) {
                DialogNavigator nav = ServiceRegistry.getInstance().get(DialogNavigator.class);
                if (nav != null) {
                    nav.openRoom(getContext(), gId);
                }
            } else {
                // Non-members get the join flow instead of the zone.
                applyJoinGroup(groupId);
            }
        } else {
            AccountLoginManager.getInstance().login(getContext(), false, null);
        }
    }

    /**
     * 申请加入小组
     */
    private void applyJoinGroup(final long groupId) {
        // The offline check comes before any request, so nothing is added to disposables.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.makeToast(getContext(), getContext().getResources()
                    .getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
            return;
        }
        //获取小组详情
        disposables.add(getGroupVo(groupId)
                //发送加入邀请
                .flatMap(new Function<GroupVo, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(GroupVo vo) throws Exception {
                        // The invite is sent only when getGroupVo emitted a group that passed all
                        // its checks. Any error skips straight to onFail.
                        return inviteGroup(groupId, vo);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        handleInviteResult(result);
                    }

                    private void handleInviteResult(String result) {
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int code, String error) {
                        // Example: a paid group (isCharge 1) makes getGroupVo raise -3, which
                        // opens the detail page with needDialog false.
                        if (code == ERROR_UNKNOWN) {
                            ToastUtils.showToast(getContext(), getContext().getResources()
                                    .getString(R.string.cc_group_tip_operation));
                        } else if (code == ERROR_ALREADY_JOINED) {//已申请加入
                            ToastUtils.showToast(getContext(), getContext().getResources().
                                    getString(R.string.cc_group_invite_num_limit6));
                        } else if (code == ERROR_CHARGE_REQUIRED) {//付费小组
                            openGroupDetail(groupId, false);
                        } else if (code == ERROR_PURCHASE_REQUIRED) {//已付费
                            // -4, raised when the charge status is 1, opens the LessonNavigator
                            // page instead.
                            openGroupSettings(groupId);
                        } else if (code == ERROR_VERIFY_REQUIRED) {//刷新
                            // -6, raised after a successful invite when verifyType is 0, only
                            // refreshes the device repository.
                            ServiceLocator.getInstance().getDeviceRepository().refresh();
                        } else if (code == ERROR_APPROVAL_REQUIRED) {//需要验证
                            // -5, raised after a successful invite when verifyType is 1, shows the
                            // join-success text.
                            ToastUtils.showToast(getContext(), getContext().getResources().
                                    getString(R.string.cc_group_join_group_success));
                        } else {
                            // Any other code comes from a repository onFailure passed through
                            // RemoteResultException. The server's message is shown when there is
                            // one, the generic failure text otherwise.
                            if (TextUtils.isEmpty(error)) {
                                ToastUtils.showToast(getContext(), getContext().getResources().
                                        getString(R.string.cc_group_join_group_fail));
                            } else {
                                ToastUtils.showToast(getContext(), error);
                            }
                        }
                    }
                }));
    }

    /**
     * 向小组发送加入邀请
     */
    private Observable<String> inviteGroup(final long groupId, final GroupVo group) {
        // The invite is sent on each subscription, so resubscribing sends it again.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> inviteEmitter) {
                ServiceLocator.getInstance().getDeviceRepository().sendInvite((int) groupId, getContext().getResources().
                        getString(R.string.cc_group_invite_group_info_text), ObserverWrappers.adaptResultListener(new ResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleInviteResult(result);
                    }

                    private void handleInviteResult(String string) {
                        // Without group data the pending state for this id is cleared before
                        // failing with -1.
                        if (group == null) {
                            //查询小组信息失败
                            if (!inviteEmitter.isDisposed()) {
                                ServiceLocator.getInstance().getDeviceRepository().clearPending((int) groupId);
                                inviteEmitter.onError(new RemoteResultException(ERROR_UNKNOWN, ""));
                            }
                        } else {
                            // 根据verifyType字段判定当前动作
                            if (0 == group.getVerifyType()) {
                                // Even after a successful invite, verifyType 0 and 1 end as errors
                                // so onFail can show their outcome. Only other values reach
                                // onNext.
                                if (!inviteEmitter.isDisposed()) {
                                    inviteEmitter.onError(new RemoteResultException(ERROR_VERIFY_REQUIRED, ""));
                                }
                            } else if (1 == group.getVerifyType()) {
                                // 小组管理员需要审批，通知用户申请加入操作成功
                                if (!inviteEmitter.isDisposed()) {
                                    inviteEmitter.onError(new RemoteResultException(ERROR_APPROVAL_REQUIRED, ""));
                                }
                            } else {
                                if (!inviteEmitter.isDisposed()) {
                                    // onNext followed by onComplete lets the subscriber's accept
                                    // run exactly once.
                                    inviteEmitter.onNext(string);
                                    inviteEmitter.onComplete();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String error) {
                        // Every emit checks isDisposed, so nothing fires after releaseDisposables
                        // has cleared the chain.
                        if (!inviteEmitter.isDisposed()) {
                            inviteEmitter.onError(new RemoteResultException(code, error));
                        }
                    }
                }));
            }
        });
    }

    /**
     * 获取小组详情（加入小组前置条件）
     */
    private Observable<GroupVo> getGroupVo(final long groupId) {
        return Observable.create(new ObservableOnSubscribe<GroupVo>() {
            @Override
            public void subscribe(final ObservableEmitter<GroupVo> emitter) {
                // One fetch per subscription; all its outcomes are turned into emitter events.
                ServiceLocator.getInstance().getLogRepository().fetchGroup(groupId, new ResultListener<GroupVo>() {
                    @Override
                    public void onSuccess(GroupVo groupVo) {
                        checkGroup(groupVo);
                    }

                    private void checkGroup(GroupVo vo) {
                        // A null group clears the pending state for this id and fails with -1.
                        if (vo == null) {
                            if (!emitter.isDisposed()) {
                                ServiceLocator.getInstance().getDeviceRepository().clearPending((int) groupId);
                                emitter.onError(new RemoteResultException(ERROR_UNKNOWN, ""));
                            }
                            return;
                        }
                        // The checks run in order and the first match wins. Example: a paid group
                        // the user has already applied to yields -2, not -3.
                        if (ServiceLocator.getInstance().getDeviceRepository().isApplying(groupId)) {
                            // 已经申请
                            if (!emitter.isDisposed()) {
                                emitter.onError(new RemoteResultException(ERROR_ALREADY_JOINED, ""));
                            }
                        } else if (vo.isCharge() == 1) {
                            // 付费小组
                            if (!emitter.isDisposed()) {
                                // A group flagged isCharge 1 stops the flow with -3, before the
                                // invite is sent.
                                emitter.onError(new RemoteResultException(ERROR_CHARGE_REQUIRED, ""));
                            }
                        } else if (ServiceLocator.getInstance().getDeviceRepository().getChargeStatus(groupId) == 1) {
                            // 已付费
                            if (!emitter.isDisposed()) {
                                // A charge status of 1 for this group stops the flow with -4.
                                emitter.onError(new RemoteResultException(ERROR_PURCHASE_REQUIRED, ""));
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                // Only a group passing all three checks moves on to inviteGroup.
                                emitter.onNext(vo);
                                emitter.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String error) {
                        if (!emitter.isDisposed()) {
                            // Fetch failures keep the server's code and message, so onFail shows
                            // the message.
                            emitter.onError(new RemoteResultException(code, error));
                        }
                    }
                });
            }
        });
    }


    /**
     * 弹出发布菜单
     */
    private void showPublishMenu() {
        // Throttled like the other buttons. A logged-out user gets the login prompt and no menu.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(getContext(), false, null);
            return;
        }
        // Created once and reused. Any copy already showing is dismissed before being shown again.
        if (null == publishPopupWindow) {
            publishPopupWindow = new GroupPublishPopupWindow(getContext());
        }
        if (publishPopupWindow != null && publishPopupWindow.isShowing()) {
            publishPopupWindow.dismiss();
        }
        // Replaced on every show. Mute status is read when an option is picked, not when the menu
        // opens.
        publishPopupWindow.setSelectCallback(new Function1<GroupPublishPopupWindow.MODE, Unit>() {
            @Override
            public Unit invoke(GroupPublishPopupWindow.MODE mode) {
                UserGroupVo myGroup = ServiceLocator.getInstance().getPushRepository().getUserGroup(groupId);
                // Unmuted members: the popup closes and the mode is dispatched. Without a listener
                // nothing happens and no event is reported.
                if (myGroup != null && !myGroup.isMuted()) {
                    publishPopupWindow.dismiss();
                    if (mode == GroupPublishPopupWindow.MODE.HOMEWORK) {
                        if (actionListener != null) {
                            reportZoneAdd("assignment");
                            actionListener.onHomeworkClick();
                        }
                    } else if (mode == GroupPublishPopupWindow.MODE.POST) {
                        if (actionListener != null) {
                            reportZoneAdd("thread");
                            actionListener.onPostClick();
                        }
                    }
                } else {
                    // Muted members keep the popup open. Without a countdown record only the
                    // generic muted text is shown.
                    CountdownTimer timer = RecordCache.getInstance().getRecord(groupId);
                    if (null == timer) {
                        ToastUtils.showToast(getContext(), R.string.cc_group_space_zone_post_muted);
                        return null;
                    }
                    //禁言剩余时间提示
                    final Pair<Integer, Integer> pair = timer.getHoursAndMinutes();
                    int hours = pair.first;
                    int minute = pair.second;
                    // Picks the format by which parts are non-zero. Example: 2 h 0 min uses the
                    // hours-only text; 0 h 0 min leaves the hint empty.
                    String hint = "";
                    if (hours > 0 && minute == 0) {
                        //x小时后解禁
                        hint = getContext().getResources()
                                .getString(R.string.cc_group_space_zone_post_muted_hours, String.valueOf(hours));
                    } else if (minute > 0 && hours == 0) {
                        //x分后解禁
                        hint = getContext().getResources()
                                .getString(R.string.cc_group_space_zone_post_muted_min, String.valueOf(minute));
                    } else if (hours > 0 && minute > 0) {
                        //还有x时x分解禁
                        hint = getContext().getResources()
                                .getString(R.string.cc_group_space_zone_post_muted_hours_min, String.valueOf(hours), String.valueOf(minute));
                    }
                    ToastUtils.showToast(getContext(), hint);
                }
                // The callback's Unit result is given back as null.
                return null;
            }
        });
        publishPopupWindow.show();
    }

    /**
     * 颜色解析
     */
    private int resolveColor(int color) {
        // Takes a colour resource id and returns the resolved colour int from this view's context.
        return getContext().getResources().getColor(color);
    }

    /**
     * 设置操作监听器
     */
    public void setActionListener(ActionListener2 actionListener) {
        // May be left null; each use checks for null first.
        this.actionListener = actionListener;
    }

    /**
     * 释放RxJava订阅
     */
    public void releaseDisposables() {
        // clear() disposes the pending join chains but leaves the container usable for later
        // joins.
        disposables.clear();
    }

    /**
     * 回调接口
     */
    public interface ActionListener2 {

        /**
         * 点击作业列表
         */
        void onHomeworkClick();

        /**
         * 点击返回
         */
        void onBackClick();

        /**
         * 点击发布动态
         */
        void onPostClick();
    }

    //打点
    //点击info按钮
    private void reportInfoEntry() {
        // Each report sends userid, source and groupid; groupId is read at send time.
        BIReportBuilder.getInstance().initEvent(getContext(), "group_info_entry")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .sendEvent();
    }

    //详情页的打点
    private void reportDataPageEvent() {
        // Sent for both the info icon and the title click.
        BIReportBuilder.getInstance().initEvent(getContext(), "group_data_page")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .sendEvent();
    }

    //群组的创建打点
    private void reportCreateClick() {
        // Sent before the throttle and login checks in showPublishMenu, so it fires even when no
        // menu opens.
        BIReportBuilder.getInstance().initEvent(getContext(), "group_create_btn")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .sendEvent();
    }

    //点击加入小组打点
    private void reportJoinClick() {
        // Adds a page parameter that the info, detail and create events do not send.
        BIReportBuilder.getInstance().initEvent(getContext(), "group_join_btn")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .addParam("page", "learning")
                .sendEvent();
    }

    //工作台的创建打点
    private void reportZoneAdd(String actionType) {
        // actionType is "assignment" or "thread", passed in from showPublishMenu.
        BIReportBuilder.getInstance().initEvent(getContext(), "group_zone_add")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .addParam("action", actionType)
                .addParam("page", "learning")

                .sendEvent();
    }
}
