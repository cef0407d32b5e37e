/*
 * Overlays a tap-through guide on the group conversation screen, showing four hint texts in turn
 * inside a full-size container and saving in preferences which of three guides have been seen.
 * updateGuideVisibility reads the three saved guide flags and the user's role in the current
 * group, then picks the starting text and sets the pending flags. Each tap on the container calls
 * advanceGuide, which first saves a finished guide and then reveals the next text. The text flags
 * track hint transitions still to make and the tip flags track guides not yet saved. The container
 * is hidden once textOnePending, textThreePending and textFourPending are all false. setGroupId
 * must come before updateGuideVisibility or syncGuideSteps, because both look up the role by the
 * stored id.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.group.R;

import app.core.GroupPreferenceHelper;
import app.core.ScreenUtils;
import app.core.GroupServiceImpl;
import app.core.StatusBarHelper;

/**
 * 会话界面
 * 引导View
 */
public class GroupContentGuideView extends LinearLayout {
    /**
     * Root of the inflated guide layout; it receives the taps and is set GONE when the guide ends,
     * while this LinearLayout itself stays attached.
     */
    private RelativeLayout guideContainer;
    /**
     * Text one is shown first and text two replaces it, both belonging to guide 1; text three
     * belongs to guide 3 and text four to guide 2, whose wording depends on whether the user owns
     * the group.
     */
    private TextView textOne;
    private TextView textTwo;
    private TextView textFour;
    private TextView textThree;

    /**
     * Default anchor for text three. Field initializers run after the superclass constructor, so
     * getContext() is already set, and before initViews reads them. positionTextThree adds 23dp,
     * so the default top margin is 141dp.
     */
    private final int offsetLeft = ScreenUtils.dpToPx(getContext(), 16);
    private final int offsetTop = ScreenUtils.dpToPx(getContext(), 118);

    /**
     * A text flag is true while advanceGuide still has a transition to make for that step:
     * textOnePending swaps text one for two, textThreePending reveals three, and textFourPending
     * reveals four.
     */
    private boolean textOnePending;
    private boolean textThreePending;
    private boolean textFourPending;
    /**
     * A tip flag is true while its guide is still to be saved as shown: owner for guide 1, manager
     * for guide 3 and member for guide 2. Each is saved on the tap after its step's text flag has
     * been cleared.
     */
    private boolean ownerTipPending;
    private boolean managerTipPending;
    private boolean memberTipPending;

    /**
     * Group whose role decides whether the manager guides apply; it stays 0 until setGroupId is
     * called.
     */
    private long groupId;

    private GuideListener guideListener;

    /**
     * onStepAdvanced fires only when text one gives way to text two; onGuideFinished fires
     * wherever the container is hidden.
     */
    public interface GuideListener {
        void onStepAdvanced();
        void onGuideFinished();
    }

    public GroupContentGuideView(Context context) {
        this(context, null);
    }

    public GroupContentGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so the field initializers and initViews run once per
     * instance.
     */
    public GroupContentGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own params are ignored and the root is
        // added below with MATCH_PARENT in both directions.
        View view = inflater.inflate(R.layout.cc_group_widget_content_guide, null);
        guideContainer = (RelativeLayout) view.findViewById(R.id.cc_group_content_guide_view);
        textOne = (TextView) view.findViewById(R.id.cc_group_content_guide_text_1);
        textTwo = (TextView) view.findViewById(R.id.cc_group_content_guide_text_2);
        textThree = (TextView) view.findViewById(R.id.cc_group_content_guide_text_3);
        textFour = (TextView) view.findViewById(R.id.cc_group_content_guide_text_4);

        // 按默认值初始化三号提示
        positionTextThree(offsetLeft,offsetTop);

        // A tap anywhere on the container, not only on a text, moves the guide one step.
        guideContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceGuide();
            }
        });

        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.setBackgroundResource(R.color.transparent);
    }

    /**
     * Each tap runs in two phases. First it saves at most one guide whose texts are done, in the
     * order guide 1, guide 3, guide 2. It then hides everything if no text step is left, and
     * otherwise reveals the next text. With every flag set: tap 1 swaps text one for two; tap 2
     * saves guide 1 and shows three; tap 3 saves guide 3 and shows four; tap 4 saves guide 2 and
     * hides the container.
     */
    public void advanceGuide(){
        if (!textOnePending && ownerTipPending) {
            ownerTipPending = false;
            GroupPreferenceHelper.setContentGuide1Shown(getContext(), true);
        } else if (!textThreePending && managerTipPending) {
            managerTipPending = false;
            GroupPreferenceHelper.setContentGuide3Shown(getContext(), true);
        } else if (!textFourPending && memberTipPending) {
            memberTipPending = false;
            GroupPreferenceHelper.setContentGuide2Shown(getContext(), true);
        }
        // This runs before the reveal below, so the tap that reveals text four leaves the
        // container up, and the container is hidden on the following tap.
        hideGuideIfDone();

        // Revealing a text clears its flag, which lets the save phase above pick up that guide on
        // the next tap.
        if (textOnePending) {
            textOnePending = false;
            textTwo.setVisibility(View.VISIBLE);
            textOne.setVisibility(View.INVISIBLE);
            if (guideListener != null) {
                guideListener.onStepAdvanced();
            }
        } else if (textThreePending) {
            textThreePending = false;
            textThree.setVisibility(View.VISIBLE);
            textTwo.setVisibility(View.INVISIBLE);
        } else if (textFourPending) {
            textFourPending = false;
            textFour.setVisibility(View.VISIBLE);
            textThree.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the three text flags decide completion; the tip flags are not consulted.
     */
    private void hideGuideIfDone() {
        if (!textOnePending && !textFourPending && !textThreePending) {
            guideContainer.setVisibility(View.GONE);
            if (guideListener != null) {
                guideListener.onGuideFinished();
            }
        }
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Without manage permission only guide 1 can be needed, since guides 2 and 3 also require a
     * role that passes hasManagePermission. The outer test is false only when all three guides are
     * needed, which takes the final else and runs the full four-text sequence.
     */
    public void updateGuideVisibility() {
        boolean hasManagePermission = hasManagePermission(groupId);
        boolean needGuide1 = !GroupPreferenceHelper.isContentGuide1Shown(getContext());
        boolean needGuide2 = !GroupPreferenceHelper.isContentGuide2Shown(getContext()) && hasManagePermission;
        boolean needGuide3 = !GroupPreferenceHelper.isContentGuide3Shown(getContext()) && hasManagePermission;
            if (!needGuide1 || !needGuide2 || !needGuide3) {
            // Guide 1 is needed without both manager guides, so the guide starts at text one with
            // the owner tip pending and the member step cleared.
            if (needGuide1) {
                guideContainer.setVisibility(View.VISIBLE);
                textOne.setVisibility(View.VISIBLE);
                textTwo.setVisibility(View.INVISIBLE);
                textFour.setVisibility(View.INVISIBLE);

                textOnePending = true;
                textFourPending = false;
                ownerTipPending = true;
                memberTipPending = false;
            } else if (needGuide3 && needGuide2) {
                bindOwnerText();
                guideContainer.setVisibility(View.VISIBLE);
                textOne.setVisibility(View.INVISIBLE);
                textTwo.setVisibility(View.INVISIBLE);
                textThree.setVisibility(View.VISIBLE);
                textFour.setVisibility(View.INVISIBLE);

                textOnePending = false;
                ownerTipPending = false;
                textThreePending = false;
                managerTipPending = true;
                textFourPending = true;
                memberTipPending = true;
            } else if (needGuide3) {
                guideContainer.setVisibility(View.VISIBLE);
                textOne.setVisibility(View.INVISIBLE);
                textTwo.setVisibility(View.INVISIBLE);
                textFour.setVisibility(View.INVISIBLE);
                textThree.setVisibility(View.VISIBLE);

                textOnePending = false;
                textFourPending = false;
                ownerTipPending = false;
                memberTipPending = false;
                textThreePending = false;
                managerTipPending = true;
            } else if (needGuide2) {
                guideContainer.setVisibility(View.VISIBLE);
                textOne.setVisibility(View.INVISIBLE);
                textTwo.setVisibility(View.INVISIBLE);
                textThree.setVisibility(View.INVISIBLE);
                textFour.setVisibility(View.VISIBLE);

                textOnePending = false;
                textFourPending = false;
                ownerTipPending = false;
                memberTipPending = true;
                textThreePending = false;
                managerTipPending = false;
            } else {
                guideContainer.setVisibility(View.GONE);
                if (guideListener != null) {
                    guideListener.onGuideFinished();
                }
            }
        } else {
            // All three guides are needed, so the guide starts from text one with every flag set
            // and follows the sequence traced at advanceGuide.
            bindOwnerText();
            guideContainer.setVisibility(View.VISIBLE);
            textOne.setVisibility(View.VISIBLE);
            textTwo.setVisibility(View.INVISIBLE);
            textThree.setVisibility(View.INVISIBLE);
            textFour.setVisibility(View.INVISIBLE);

            textOnePending = true;
            textThreePending = true;
            textFourPending = true;
            ownerTipPending = true;
            managerTipPending = true;
            memberTipPending = true;
        }
    }

    /**
     * Re-reads the manager guide flags and the role, for example after the user's role in the
     * group changes, and adjusts the text on screen. If text three or four is showing but its
     * guide no longer applies, that text is hidden and the container may close. If the guide still
     * applies, its text flag is cleared because the text is already visible, leaving only its tip
     * to save on the next tap.
     */
    public void syncGuideSteps() {
        textThreePending = !GroupPreferenceHelper.isContentGuide3Shown(getContext()) && hasManagePermission(groupId);
        managerTipPending = !GroupPreferenceHelper.isContentGuide3Shown(getContext()) && hasManagePermission(groupId);
        textFourPending = !GroupPreferenceHelper.isContentGuide2Shown(getContext()) && hasManagePermission(groupId);
        memberTipPending = !GroupPreferenceHelper.isContentGuide2Shown(getContext()) && hasManagePermission(groupId);

        // Refreshes text four's wording and size in case owner status has changed.
        if (textFourPending) {
            bindOwnerText();
        }

        // Text three is checked first, so at most one of the two texts is adjusted per call.
        if (textThree.getVisibility() == VISIBLE) {
            if (!textThreePending) {
                textThree.setVisibility(INVISIBLE);
                hideGuideIfDone();
            } else {
                textThreePending = false;
            }
        } else if (textFour.getVisibility() == VISIBLE) {
            if (!textFourPending) {
                textFour.setVisibility(INVISIBLE);
                hideGuideIfDone();
            } else {
                textFourPending = false;
            }
        }
    }

    public boolean isTextOneVisible() {
        return textOne.getVisibility() == VISIBLE;
    }

    /**
     * Owners get the owner wording in a 227x66dp box, and any other role gets the manager wording
     * in 227x55dp. Every caller reaches this only when guide 2 applies, which already requires a
     * manage role.
     */
    private void bindOwnerText() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textFour.getLayoutParams();
        layoutParams.width = ScreenUtils.dpToPx(getContext(),227);
        if (isOwner(groupId)) {
            textFour.setText(R.string.cc_group_content_guide_group_setting_owner);
            layoutParams.height = ScreenUtils.dpToPx(getContext(), 66);
        } else {
            textFour.setText(R.string.cc_group_content_guide_group_setting_manager);
            layoutParams.height = ScreenUtils.dpToPx(getContext(), 55);
        }
        textFour.setLayoutParams(layoutParams);
    }

    /**
     * Places text three 23dp below the given point by turning the point into left and top margins
     * inside the container, with a fixed 227x66dp size.
     */
    public void positionTextThree(int x, int y) {
        y += ScreenUtils.dpToPx(getContext(), 23);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(textThree.getLayoutParams());
        layoutParams.setMargins(x, y, 0, 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams);
        params.width = ScreenUtils.dpToPx(getContext(),227);
        params.height =  ScreenUtils.dpToPx(getContext(),66);
        textThree.setLayoutParams(params);
    }

    /**
     * Places text two to the right of an anchor given in screen coordinates. The left margin is
     * the anchor's right edge plus 10dp. The top margin is the anchor's vertical centre, moved up
     * by the status bar height and by 21dp, about half of text two's 43dp height. Example at 1px
     * per dp, with the anchor at (100, 300), size 40x40 and a 60px status bar: x = 100 + 40 + 10 =
     * 150 and y = 300 - (60 - 20 + 21) = 239.
     */
    public void positionTextTwo(int x, int y, int width, int height) {
        x += + width + ScreenUtils.dpToPx(getContext(), 10);
        // The view's context must be an Activity for the status bar lookup, otherwise the cast
        // throws.
        y -= StatusBarHelper.getStatusBarHeight((Activity) getContext()) - height / 2 + ScreenUtils.dpToPx(getContext(),21);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(textTwo.getLayoutParams());
        layoutParams.setMargins(x, y, 0, 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams);
        params.width = ScreenUtils.dpToPx(getContext(),198);
        params.height = ScreenUtils.dpToPx(getContext(),43);
        textTwo.setLayoutParams(params);
    }

    /**
     * Returns the user's identity in the group, or 255 when there is no self info or no user;
     * neither role check below accepts 255.
     */
    private int getUserRole(long groupId) {
        int defaultRole = 255;
        GroupSelfInfo info = GroupServiceImpl.instance.getGroupSelfInfo(groupId);
        UserInfo user = info != null ? info.getUser() : null;
        return user != null ? (int) user.getIdentity() : defaultRole;
    }

    private boolean isOwner(long groupId) {
        int role = getUserRole(groupId);
        // 2: 群主
        return role == 2;
    }

    /**
     * Identities 1, 2 and 3 pass; 2 is also the value isOwner accepts.
     */
    private boolean hasManagePermission(long groupId) {
        int role = getUserRole(groupId);
        return role == 2 || role == 1 || role == 3;
    }

    public void setGuideListener(GuideListener listener) {
        this.guideListener = listener;
    }

    /**
     * 在指定View布局完成后定位二号和三号引导文本
     * @param anchorView 指定View
     * @param textTwoAnchor 二号引导的焦点，为空时使默认位置
     * @param textThreeAnchor 三号引导的焦点，为空时使默认位置
     */
    public void positionGuideViews(final View anchorView, final View textTwoAnchor, final View textThreeAnchor) {
        // Without an anchor nothing is scheduled, and both texts keep their current positions.
        if (anchorView != null) {
            anchorView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is removed on its first callback, so the texts are
                            // placed once after the first layout pass and not on later layout
                            // changes.
                            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (textTwoAnchor != null) {
                                int[] location = new int[2];
                                textTwoAnchor.getLocationOnScreen(location);
                                // A zero coordinate is treated as not yet placed, so the text
                                // keeps its earlier or default position.
                                if (location[0] > 0 && location[1] > 0) {
                                    GroupContentGuideView.this.positionTextTwo(location[0], location[1],
                                            textTwoAnchor.getMeasuredWidth(), textTwoAnchor.getMeasuredHeight());
                                }
                            }
                            if (textThreeAnchor != null) {
                                int[] location = new int[2];
                                textThreeAnchor.getLocationOnScreen(location);
                                if (location[0] > 0 && location[1] > 0) {
                                    GroupContentGuideView.this.positionTextThree(location[0], location[1]);
                                }
                            }
                        }
                    });
        }
    }
}
