/*
 * Static helpers that each set one enter/exit animation pair on an Activity through
 * overridePendingTransition, the first argument animating the incoming screen and the second the
 * outgoing one. The call only takes effect right after startActivity or finish, so a helper must
 * be invoked immediately after one of those. Several helpers apply identical pairs under different
 * names.
 */
package app.core;

import android.app.Activity;

import com.quavivik.ralnotor.uikit.R;

public class ActivityTransitions {

    /**
     * 从右向左进入的动画效果
     * 主窗由右边进入并显示
     */
    public static void enterFromRightAnim(Activity activity) {
        // The new screen slides in while the old one stays put under the no-op animation.
        activity.overridePendingTransition(R.anim.cc_uikit_push_left_in, R.anim.cc_uikit_nothing);
    }

    /**
     * 主窗由原位置移动到右边消失，原主窗口显示
     */
    public static void exitToRightAnim(Activity activity) {
        // The incoming screen stays still while the leaving one slides out to the right.
        activity.overridePendingTransition(R.anim.cc_uikit_nothing, R.anim.cc_uikit_push_right_out);
    }

    /**
     * 缩放界面动画
     */
    public static void zoomEnterAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.cc_uikit_zoom_enter, R.anim.cc_uikit_zoom_exit);
    }
    
    /**
     * 缩放界面动画
     */
    public static void zoomExitAnim(Activity activity) {
        // Uses exactly the same pair as zoomEnterAnim, so opening and closing look the same.
        activity.overridePendingTransition(R.anim.cc_uikit_zoom_enter, R.anim.cc_uikit_zoom_exit);
    }

    /**
     * 无任何过渡动画
     */
    public static void noAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.cc_uikit_nothing, R.anim.cc_uikit_nothing);
    }

    /**
     * 无任何动画
     */
    public static void photoViewNoAnim(Activity activity) {
        // Uses the photo-view no-op resources instead of the general ones that noAnim uses.
        activity.overridePendingTransition(R.anim.cc_uikit_photoview_nothing, R.anim.cc_uikit_photoview_nothing);
    }

    /**
     * 从底部滑动上去的的动画效果
     * 从底部滑入
     */
    public static void enterFromBottomAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.cc_uikit_translate_bottom_in, R.anim.cc_uikit_nothing);
    }

    /**
     * 从顶部滑出到底部的动画效果
     * 滑出到底部
     */
    public static void exitToBottomAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.cc_uikit_nothing, R.anim.cc_uikit_translate_bottom_out);
    }

    /**
     * 从底部滑入 以及 滑出到底部
     */
    public static void bottomSlideAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.cc_uikit_translate_bottom_in, R.anim.cc_uikit_translate_bottom_out);
    }
    
    public static void enterAnim(Activity activity) {
        // Same pair as enterFromRightAnim.
        activity.overridePendingTransition(R.anim.cc_uikit_push_left_in, R.anim.cc_uikit_nothing);
    }

    public static void exitAnim(Activity activity) {
        // Same pair as exitToRightAnim.
        activity.overridePendingTransition(R.anim.cc_uikit_nothing, R.anim.cc_uikit_push_right_out);
    }

    public static void enterFromLeftAnim(Activity activity) {
        // Both screens move: one enters from the left while the other leaves to the right.
        activity.overridePendingTransition(R.anim.cc_uikit_in_from_left, R.anim.cc_uikit_out_to_right);
    }
    
    public static void exitToLeftAnim(Activity activity) {
    	activity.overridePendingTransition(R.anim.cc_uikit_in_from_right, R.anim.cc_uikit_out_to_left);
    }

    public static void noAnim2(Activity activity) {
        // Same pair as noAnim.
        activity.overridePendingTransition(R.anim.cc_uikit_nothing, R.anim.cc_uikit_nothing);
    }

    public static void photoViewNoAnim2(Activity activity) {
        // Same pair as photoViewNoAnim.
        activity.overridePendingTransition(R.anim.cc_uikit_photoview_nothing, R.anim.cc_uikit_photoview_nothing);
    }
    
    public static void fadeAnim(Activity activity) {
    	// Uses the platform's own fade resources rather than the kit's, and fadeAnim2 applies the
    	// identical pair.
    	activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    
    public static void fadeAnim2(Activity activity) {
    	activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    
}
