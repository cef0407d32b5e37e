package app.core;

import android.app.Activity;

/**
 * The practice plan: today's planned time, whether it is done, fetching the plan and opening its
 * page; PlanHammer hands each call on to the manager injected into it.
 */
public interface PlanManager {
    void changeTodayPlanDuration(int timeInSecond);

    int getTodayPlanDuration();

    boolean isTodayPlanFinished();

    void fetchPlan(PlanCallback callback);

    void goToPlan(Activity activity, boolean isWithAnim);

    void setPlanBridge(PlanBridge bridge);

    /**
     * Hears the plan that fetchPlan asked for.
     */
    interface PlanCallback {
    }
}
