package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * A trigger of a lesson page: the user action or page time that fires it, the values it observes, the expression that must hold, and its actions.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class Trigger {

    /*package*/ final TriggerCondition triggerConditionInfo;

    /*package*/ final TimeCondition timeConditionInfo;

    /*package*/ final ArrayList<Operand> observables;

    /*package*/ final CompositeExpression compositeExpressionInfo;

    /*package*/ final ArrayList<TriggerAction> actionList;

    public Trigger(TriggerCondition triggerConditionInfo, TimeCondition timeConditionInfo, ArrayList<Operand> observables, CompositeExpression compositeExpressionInfo, ArrayList<TriggerAction> actionList) {
        this.triggerConditionInfo = triggerConditionInfo;
        this.timeConditionInfo = timeConditionInfo;
        this.observables = observables;
        this.compositeExpressionInfo = compositeExpressionInfo;
        this.actionList = actionList;
    }

    public TriggerCondition getTriggerConditionInfo() {
        return triggerConditionInfo;
    }

    public TimeCondition getTimeConditionInfo() {
        return timeConditionInfo;
    }

    public ArrayList<Operand> getObservables() {
        return observables;
    }

    public CompositeExpression getCompositeExpressionInfo() {
        return compositeExpressionInfo;
    }

    public ArrayList<TriggerAction> getActionList() {
        return actionList;
    }
}
