/*
 * Maps NotifyAction ordinals to case numbers: GROUP_UPDATE to 1 and GROUP_ADD to 2. Any other
 * constant keeps the array default of 0.
 */
package app.core;

import com.quavivik.ralnotor.emoticon.core.utils.notify.NotifyAction;

// Maps NotifyAction ordinals to switch branch indices
public final class NotifyActionSwitchMap {
    public static final int[] $SwitchMap$com$quavivik$ralnotor$emoticon$core$utils$notify$NotifyAction = new int[NotifyAction.values().length];

    static {
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$utils$notify$NotifyAction[NotifyAction.GROUP_UPDATE.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$utils$notify$NotifyAction[NotifyAction.GROUP_ADD.ordinal()] = 2;
    }
}
