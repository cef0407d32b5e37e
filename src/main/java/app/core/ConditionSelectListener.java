/*
 * Callback interface for reporting that a condition item was selected within its group condition.
 */
package app.core;

import com.quavivik.ralnotor.module.course.object.ConditionItem;
import com.quavivik.ralnotor.module.course.object.GroupCondition;

public interface ConditionSelectListener {
    void onConditionItemSelected(GroupCondition groupCondition, ConditionItem conditionItem);
}
