/*
 * Holds two fixed event strings for plan messages. The private constructor, run once from the
 * static block, fills the static fields, so the getters return "hsplan" and
 * "action_plan_duration_changed".
 */
package app.core;

import org.jetbrains.annotations.NotNull;

/**
 * Content: 练习计划consumer得到的消息 <br/>
 */


public final class PlanEventKey {
    private static String type;
    private static String actionPlanDurationChanged;

    @NotNull
    public final String getType() {
        return type;
    }

    @NotNull
    public final String getActionPlanDurationChanged() {
        return actionPlanDurationChanged;
    }

    private  PlanEventKey() {
        instance = this;
        type = "hsplan";
        actionPlanDurationChanged = "action_plan_duration_changed";
    }

    public static  PlanEventKey instance;

    static {
        instance = (PlanEventKey)null;
        new PlanEventKey();
    }


}
