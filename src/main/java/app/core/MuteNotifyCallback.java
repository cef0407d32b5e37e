/*
 * Provides one shared callback for group mute notifications. Its onNotify takes no action for any
 * result, whether it is an added-mute notice or not.
 */
package app.core;

import com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMuteNtfVo;

import org.jetbrains.annotations.Nullable;

final class MuteNotifyCallback<T> implements NotifyCallback<TGroupMuteNtfVo> {
    /**
     * One stateless instance serves every registration.
     */
    public static final MuteNotifyCallback INSTANCE = new MuteNotifyCallback<>();

    @Override
    public final void onNotify(@Nullable
    TGroupMuteNtfVo result) {
        // neither add nor remove mute notifications trigger any action
        if (!(result instanceof TGroupAddMuteNtfVo)) {
        }
    }
}
