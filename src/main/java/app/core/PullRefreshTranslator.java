/*
 * Turns a pull distance into vertical movement of a PullRefreshLayout's header and footer views,
 * and places those views during layout, both according to the public headerMode and footerMode
 * ints. It reads headerView, headerHeight, footerView and footerHeight straight from the layout.
 * The mode therefore decides both where a view starts in layoutChildren and how far moveHeader or
 * moveFooter shifts it from there. Header offsets are zero or positive, footer offsets zero or
 * negative.
 */
package app.core;

import android.view.ViewGroup;

import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PullRefreshTranslator {

    /**
     * Carries no members and is kept only in source; the modes themselves are the plain int
     * constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public static final int MODE_NONE = 0;
    public static final int MODE_FOLLOW = 1;
    public static final int MODE_ELASTIC_FOLLOW = 2;
    public static final int MODE_PULL_FOLLOW = 3;
    public static final int MODE_PULL_AFTER = 4;
    public static final int MODE_PULL_HALF = 5;
    public static final int MODE_PARALLAX_FULL = 6;
    public static final int MODE_HALF_DRAG = 7;

    public int headerMode = MODE_NONE;  // 默认头部不动
    public int footerMode = MODE_NONE;  // 默认脚部不动

    private PullRefreshLayout pullLayout;

    public PullRefreshTranslator(PullRefreshLayout layout) {
        this.pullLayout = layout;
    }

    /**
     * 处理头部View的移动
     * @param offset 下拉偏移量
     */
    public void moveHeader(int offset) {
        if (pullLayout.headerView == null)
            return;
        if (offset < 0)
            return;  // 不处理上拉的情况
        switch (headerMode) {
            case MODE_NONE:    // 不移动
                // The header is shifted by the whole offset, so 150 gives 150.
                pullLayout.headerView.setTranslationY(offset);
                break;
            case MODE_FOLLOW:   // 恒速跟随
                // Clamped at the header height: with headerHeight 100, offset 150 gives 100.
                float ltransY = offset <= pullLayout.headerHeight ? offset : pullLayout.headerHeight;
                pullLayout.headerView.setTranslationY(ltransY);
                break;
            case MODE_ELASTIC_FOLLOW:   // 拖过头后减速跟随
                // Past the header height only half of the extra distance applies: with
                // headerHeight 100, offset 150 gives 100 + 25 = 125.
                float rtransY = offset <= pullLayout.headerHeight ? offset : pullLayout.headerHeight + (offset - pullLayout.headerHeight) / 2;
                pullLayout.headerView.setTranslationY(rtransY);
                break;
            case MODE_PULL_AFTER:  // 拖过头后跟随
                // Stays at 0 until the header height is passed, then follows the excess: with
                // headerHeight 100, offset 80 gives 0 and 150 gives 50.
                float pltransY = offset <= pullLayout.headerHeight ? 0 : offset - pullLayout.headerHeight;
                pullLayout.headerView.setTranslationY(pltransY);
                break;
            case MODE_PULL_HALF:    // 拖过头后跟随一半
                // Works like PULL_AFTER but halved: with headerHeight 100, offset 150 gives 25.
                float phtransY = offset <= pullLayout.headerHeight ? 0 : (offset - pullLayout.headerHeight) / 2;
                pullLayout.headerView.setTranslationY(phtransY);
                break;
            case MODE_PARALLAX_FULL: // 一拉一半
                // Integer division truncates, so offset 7 gives 3.
                pullLayout.headerView.setTranslationY(offset / 2);
                break;
            case MODE_HALF_DRAG:
                // Moves at half speed up to the header height and full speed after, and both
                // branches meet there: with headerHeight 100, offset 80 gives 40, 100 gives 50 and
                // 150 gives 100.
                float hdtransY = offset <= pullLayout.headerHeight ? offset / 2 : offset - pullLayout.headerHeight / 2;
                pullLayout.headerView.setTranslationY(hdtransY);
                break;
            // MODE_PULL_FOLLOW and any unknown value end here, leaving the header's current
            // translation as it is.
            default:
                break;
        }
    }

    /**
     * 处理脚部View的移动
     * @param offset 负的上拉偏移量
     */
    public void moveFooter(int offset) {
        if (pullLayout.footerView == null)
            return;
        if (offset > 0)
            return;  // 不处理下拉的情况
        switch (footerMode) {
            case MODE_NONE:     // 不移动
                // Shifted by the whole negative offset, as the header is in this mode.
                pullLayout.footerView.setTranslationY(offset);
                break;
            case MODE_FOLLOW:   // 恒速跟随
                // Clamped at minus the footer height: with footerHeight 100, offset -150 gives
                // -100.
                float ltransY = offset >= -pullLayout.footerHeight ? offset : -pullLayout.footerHeight;
                pullLayout.footerView.setTranslationY(ltransY);
                break;
            case MODE_ELASTIC_FOLLOW:   // 拖过头后减速跟随
                // Beyond minus the footer height only half the extra applies: with footerHeight
                // 100, offset -150 gives -100 + (-50)/2 = -125.
                float rtransY = offset <= -pullLayout.footerHeight ? -pullLayout.footerHeight + (offset + pullLayout.footerHeight) / 2 : offset;
                pullLayout.footerView.setTranslationY(rtransY);
                break;
            case MODE_PULL_AFTER:  // 拖过头后跟随
                // With footerHeight 100, offset -80 gives 0 and -150 gives -50.
                float pltransY = offset <= -pullLayout.footerHeight ? offset + pullLayout.footerHeight : 0;
                pullLayout.footerView.setTranslationY(pltransY);
                break;
            case MODE_PULL_HALF:    // 拖过头后跟随一半
                // With footerHeight 100, offset -150 gives -25.
                float phtransY = offset <= -pullLayout.footerHeight ? (offset + pullLayout.footerHeight) / 2 : 0;
                pullLayout.footerView.setTranslationY(phtransY);
                break;
            case MODE_PARALLAX_FULL: // 一拉一半
                // Integer division truncates toward zero, so -7 gives -3.
                pullLayout.footerView.setTranslationY(offset / 2);
                break;
            case MODE_HALF_DRAG:
                // With footerHeight 100, offset -80 gives -40 and -150 gives -150 + 50 = -100.
                float hdtransY = offset <= -pullLayout.footerHeight ? offset + pullLayout.footerHeight / 2 : offset / 2;
                pullLayout.footerView.setTranslationY(hdtransY);
                break;
            // MODE_PULL_FOLLOW and unknown values leave the footer untouched.
            default:
                break;
        }
    }

    /**
     * 摆放 headerView 和 footerView
     */
    public void layoutChildren(int l, int t, int r, int b) {

        // layout headerView
        if (pullLayout.headerView != null) {
            int paddingLeft = pullLayout.getPaddingLeft();  // 左侧偏移
            int paddingTop = pullLayout.getPaddingTop();    // 头部偏移
            // The header must carry MarginLayoutParams, or this cast throws ClassCastException.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pullLayout.headerView.getLayoutParams();   // margin
            switch (headerMode) {   // 不同模式的headerView摆放顺序不一样
                case MODE_NONE:
                case MODE_FOLLOW:
                case MODE_ELASTIC_FOLLOW:   // 藏在顶部
                    // The header's bottom edge sits on the content's top edge, so it stays hidden
                    // until the move methods translate it down.
                    pullLayout.headerView.layout(lp.leftMargin + paddingLeft, t + lp.topMargin + paddingTop - pullLayout.headerView.getMeasuredHeight(),
                            lp.leftMargin + paddingLeft + pullLayout.headerView.getMeasuredWidth(), t + lp.topMargin + paddingTop);
                    break;
                case MODE_PULL_FOLLOW:
                case MODE_PULL_AFTER:
                case MODE_PULL_HALF:    // 摆放在头部顶头
                    // The header's top sits on the content's top edge, fully inside, so a move
                    // value of 0 leaves it visible in place.
                    pullLayout.headerView.layout(lp.leftMargin + paddingLeft, t + paddingTop + lp.topMargin,
                            lp.leftMargin + paddingLeft + pullLayout.headerView.getMeasuredWidth(),
                            t + paddingTop + lp.topMargin + pullLayout.headerView.getMeasuredHeight());
                    break;
                case MODE_PARALLAX_FULL:
                case MODE_HALF_DRAG:    // 摆放在中线位置
                    // Centered on the content's top edge, so half of the header starts hidden.
                    pullLayout.headerView.layout(lp.leftMargin + paddingLeft, t + paddingTop - pullLayout.headerView.getMeasuredHeight() / 2,
                            lp.leftMargin + paddingLeft + pullLayout.headerView.getMeasuredWidth(),
                            t + paddingTop + pullLayout.headerView.getMeasuredHeight() / 2);
                    break;
                default:
                    break;
            }
        }

        // layout footerView
        if (pullLayout.footerView != null) {
            int paddingLeft = pullLayout.getPaddingLeft();      // 左侧偏移
            int paddingBottom = pullLayout.getPaddingBottom();  // 底部偏移
            // The footer has the same MarginLayoutParams requirement as the header.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pullLayout.footerView.getLayoutParams();   // margin
            switch (footerMode) {   // 不同模式的footerView摆放顺序不一样
                case MODE_NONE:
                case MODE_FOLLOW:
                case MODE_ELASTIC_FOLLOW:   // 藏在底部
                    // The footer's top edge sits on the content's bottom edge, so it starts hidden
                    // below and negative translations reveal it.
                    pullLayout.footerView.layout(lp.leftMargin + paddingLeft, b - lp.bottomMargin - paddingBottom,
                            lp.leftMargin + paddingLeft + pullLayout.footerView.getMeasuredWidth(),
                            b - lp.bottomMargin - paddingBottom + pullLayout.footerView.getMeasuredHeight());
                    break;
                case MODE_PULL_FOLLOW:
                case MODE_PULL_AFTER:
                case MODE_PULL_HALF:    // 摆放在底部顶头
                    // The footer's bottom edge sits on the content's bottom edge, fully inside.
                    pullLayout.footerView.layout(lp.leftMargin + paddingLeft, b - lp.bottomMargin - paddingBottom - pullLayout.footerView.getMeasuredHeight(),
                            lp.leftMargin + paddingLeft + pullLayout.footerView.getMeasuredWidth(),
                            b - lp.bottomMargin - paddingBottom);
                    break;
                case MODE_PARALLAX_FULL:
                case MODE_HALF_DRAG:    // 摆放在中线位置
                    // Centered on the bottom edge, with half of the footer hidden.
                    pullLayout.footerView.layout(lp.leftMargin + paddingLeft, b - paddingBottom - pullLayout.footerView.getMeasuredHeight() / 2,
                            lp.leftMargin + paddingLeft + pullLayout.footerView.getMeasuredWidth(),
                            b - paddingBottom + pullLayout.footerView.getMeasuredHeight() / 2);
                    break;
                default:
                    break;
            }
        }
    }

}
