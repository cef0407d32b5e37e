/*
 * Receives each debounced share request from GroupShareImpl's subject, unpacks its activity, group
 * id and name, and starts the group-detail fetch. It runs on the debounce's computation thread,
 * and the fetch itself subscribes on the main thread.
 */
package app.core;

import io.reactivex.functions.Consumer;
import android.app.Activity;

final class ShareVoConsumer<T> implements Consumer<GroupShareVo> {
    @Override
    public void accept(GroupShareVo groupShareVo) {
        shareFromVo(groupShareVo);
    }

    public final void shareFromVo(GroupShareVo groupShareVo) {
        GroupShareImpl impl = GroupShareImpl.INSTANCE;
        Activity activity = groupShareVo.getActivity();
        int groupId = groupShareVo.getGroupId();
        String groupName = groupShareVo.getGroupName();
        GroupShareImpl.accessRequestGroupDetail(impl, activity, groupId, groupName);
    }

    ShareVoConsumer() {
    }

    static {
        ShareVoConsumer instance = new ShareVoConsumer();
        INSTANCE = instance;
    }

    public static final ShareVoConsumer INSTANCE;
}
