/*
 * Forwards plan calls to one static PlanManager supplied by inject, through a single instance
 * created at class load. inject must run first, because every forwarded method throws
 * UninitializedPropertyAccessException while the manager is null. inject also hands an optional
 * PlanBridge to the manager. The one-argument goToPlan sets the animation flag to true.
 */
package app.core;

import android.app.Activity;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Content: 练习计划 <br/>
 */

public final class PlanHammer implements PlanManager {
    /**
     * Shared by all callers and replaced by each inject call.
     */
    private static PlanManager planManager;

    @Override
    public void changeTodayPlanDuration(int timeInSecond) {
        if (planManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIHSPlanManager");
        }
        planManager.changeTodayPlanDuration(timeInSecond);
    }

    @Override
    public int getTodayPlanDuration() {
        if (planManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIHSPlanManager");
        }
        return planManager.getTodayPlanDuration();
    }

    @Override
    public boolean isTodayPlanFinished() {
        if (planManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIHSPlanManager");
        }
        return planManager.isTodayPlanFinished();
    }

    @Override
    public void fetchPlan(@Nullable PlanManager.PlanCallback callback) {
        if (planManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIHSPlanManager");
        }
        planManager.fetchPlan(callback);
    }

    public final void goToPlan(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // Passes isWithAnim as true, then follows the checked path in the two-argument method.
        this.goToPlan(activity, true);
    }

    @Override
    public void goToPlan(@NotNull Activity activity, boolean isWithAnim) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        if (planManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIHSPlanManager");
        }
        planManager.goToPlan(activity, isWithAnim);
    }

    @Override
    public void setPlanBridge(@Nullable PlanBridge bridge) {
        if (planManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIHSPlanManager");
        }
        planManager.setPlanBridge(bridge);
    }

    @JvmOverloads
    public final void inject(@NotNull PlanManager mIHSPlanManager) {
        // Passes a null bridge, so the manager still receives a setPlanBridge call, with null.
        this.inject(mIHSPlanManager, null);
    }

    /**
     * PlanBridge 可以为null
     */
    @JvmOverloads
    public final void inject(@NotNull PlanManager mIHSPlanManager, @Nullable PlanBridge mIHSPlanBridge) {
        Intrinsics.checkParameterIsNotNull(mIHSPlanManager, "mIHSPlanManager");
        // Stored before setPlanBridge runs, because that call would throw while this field is
        // still null.
        PlanHammer.planManager = mIHSPlanManager;
        this.setPlanBridge(mIHSPlanBridge);
    }

    private PlanHammer() {
        instance = this;
    }

    public static PlanHammer instance;

    static {
        instance = (PlanHammer)null;
        // Builds the single instance when the class loads. The constructor assigns it to instance.
        new PlanHammer();
    }
}
