package app.core;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * The user's standing in a group, read from the group's own info that the group service holds once the group is open.
 */
public final class GroupStatusRepository {

    public static final GroupStatusRepository INSTANCE = new GroupStatusRepository();

    private GroupStatusRepository() {
    }

    /**
     * Whether the user may act on the group's items (the "more" actions of a list row): the group's managers,
     * identities 1, 2 and 3, and with zoneRules also 4, as the group space counts its managers. Nothing known of the
     * user (no self info) gives false.
     */
    public Observable<Boolean> queryMoreVisible(final long groupId, final boolean zoneRules) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int identity = identity(groupId);
                return identity == 1 || identity == 2 || identity == 3 || (zoneRules && identity == 4);
            }
        });
    }

    /** The user's identity in the group (0 a member, 1 a manager, 2 the owner...), 255 when nothing of him is known. */
    public int identity(long groupId) {
        GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(groupId);
        UserInfo user = selfInfo == null ? null : selfInfo.getUser();
        return user == null ? 255 : user.getIdentity();
    }
}
