package app.core;

import com.quavivik.ralnotor.model.business.GroupVo;

import java.util.List;
import java.util.Map;

/**
 * Group lookups backed by a group cache; getters return null when the cached entry is missing or
 * not of the required detail.
 */
public interface GroupService {

    /**
     * Delivers one result through the callback's onSuccess, even on failure, where the value may
     * be null.
     */
    void loadGroupInfo(long groupId, ResultCallback<GroupVo> resultCallback);

    void getAllGroups(ResultCallback<Map<Long, GroupVo>> resultCallback);

    /**
     * The stored group as it is, lite or full, or null when none is stored.
     */
    GroupVo getGroup(long groupId);

    /**
     * The stored group, as {@link #getGroup} gives it.
     */
    default GroupVo getGroupVo(long groupId) {
        return getGroup(groupId);
    }

    GroupVo getFullGroup(long groupId);

    GroupVo getLiteGroup(long groupId);

    void fetchGroup(long groupId, ResultCallback<GroupVo> callback);

    List<GroupVo> getLiteGroups();

    List<Integer> getLiteGroupIds();

    boolean hasOtherBit1(long groupId);

    boolean hasAppBit512(long groupId);

    boolean supportsMobileLive(long groupId);

    boolean hasAppBit2(long groupId);

    boolean hasAppBit32(long groupId);

    boolean hasAppBit64(long groupId);

}
