package app.core;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

/**
 * Content: 练习计划将消息传达出去接口 <br/>
 */

public interface PlanBridge {

    /**
     * 检查 plan 完成弹窗是否需要显示
     */
    boolean isPlanCompleteDialogNeedToShow(@NotNull Activity activity);
}
