/*
 * Defines how listeners hear about emoticon group changes: groups being added, and a group, found
 * by its id, changing under a given update strategy. DefaultImpls offers a static helper that
 * fills in a default strategy before calling the observer.
 */
package app.core;

import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroup;
import com.quavivik.ralnotor.emoticon.core.utils.notify.EmoticonDataChangeUpdateStrategy;

import org.jetbrains.annotations.NotNull;

public interface EmoticonDataObserver {

    void onAddGroup(@NotNull EmoticonGroup... emoticonGroup);

    void onChangeByGroupId(@NotNull String groupId, @NotNull EmoticonDataChangeUpdateStrategy type);

    final class DefaultImpls {
        /* synthetic */ public static void onChangeByGroupId(EmoticonDataObserver emoticonDataObserver, String groupId, EmoticonDataChangeUpdateStrategy emoticonDataChangeUpdateStrategy, int mask, Object obj) {
            // A non-null trailing argument is rejected with UnsupportedOperationException before
            // anything is called.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onChangeByGroupId");
            }
            // If mask has bit value 2 set, the passed strategy is ignored and FORCE_UPDATE is used
            // instead; for example, mask 2 sends FORCE_UPDATE, while mask 0 passes the caller's
            // strategy through unchanged.
            if ((mask & 2) != 0) {
                emoticonDataChangeUpdateStrategy = EmoticonDataChangeUpdateStrategy.FORCE_UPDATE;
            }
            emoticonDataObserver.onChangeByGroupId(groupId, emoticonDataChangeUpdateStrategy);
        }
    }
}
