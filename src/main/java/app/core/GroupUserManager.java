/*
 * Access to group membership records through a lazily created singleton. Every method delegates to
 * the file store from StoreProvider. saveGroupUser first looks up the (group id, user id) pair to
 * decide between adding and updating.
 */
package app.core;

import com.quavivik.ralnotor.model.business.GroupUserVo;

import java.util.List;

public class GroupUserManager implements GroupUserService {
    private GroupUserManager() {
    }

    private static byte[] lock = new byte[0];
    private static volatile GroupUserService instance = null;
    /**
     * Double-checked locking on a private lock array. The volatile field makes the unlocked read
     * see a fully constructed instance.
     */
    public static GroupUserService getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GroupUserManager();
                }
                return instance;
            }
        }
        return instance;
    }

    @Override
    public void saveGroupUser(GroupUserVo vo) {
        // Upsert keyed on (groupId, userId): an absent record is added and an existing one is
        // updated. vo must be non-null because its ids are read before any store call.
        if (StoreProvider.getFileStore().getGroupUser(vo.getGroupId(), vo.getUserId()) == null) {
            StoreProvider.getFileStore().addGroupUser(vo);
        } else {
            StoreProvider.getFileStore().updateGroupUser(vo);
        }
    }

    @Override
    public void saveGroupUsers(List<GroupUserVo> vos) {
        // Unlike saveGroupUser, this does no per-item lookup; the whole list goes to
        // saveGroupUsers.
        StoreProvider.getFileStore().saveGroupUsers(vos);
    }

    @Override
    public boolean hasGroupUser(long groupId, long userId) {
        // Returns true exactly when the store returns a non-null record for the pair.
        return StoreProvider.getFileStore().getGroupUser(groupId, userId) != null;
    }

    @Override
    public GroupUserVo getGroupUser(long groupId, long userId) {
        return StoreProvider.getFileStore().getGroupUser(groupId, userId);
    }

    @Override
    public List<GroupUserVo> getGroupUsers(long groupId) {
        return StoreProvider.getFileStore().getGroupUsers(groupId);
    }

    @Override
    public boolean deleteGroupUser(long groupId, long userId) {
        return StoreProvider.getFileStore().isGroupUser(groupId, userId);
    }

    @Override
    public boolean deleteGroupUsers(long groupId) {
        return StoreProvider.getFileStore().clearGroup(groupId);
    }
}
