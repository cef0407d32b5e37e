package app.core;

import com.quavivik.ralnotor.model.business.GroupVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups of the logged-in user as the group cache (ProgramStore: memory over the group store) holds them; a
 * refresh asks the server for the group again.
 */
public class GroupAccessor extends CacheAccessor<GroupVo> {

    @Override
    public GroupVo getItem(long groupId) {
        return ServiceLocator.getInstance().getSearchRepository().getGroup(groupId);
    }

    @Override
    public List<GroupVo> getItemList() {
        List<GroupVo> groups = StoreProvider.getNoticeStore().getAllGroups();
        return groups != null ? groups : new ArrayList<GroupVo>();
    }

    @Override
    public Map<Long, GroupVo> getItemMap() {
        Map<Long, GroupVo> map = new HashMap<>();
        for (GroupVo group : getItemList()) {
            map.put(group.getGroupId(), group);
        }
        return map;
    }

    @Override
    public void refreshItem(long groupId, ResultCallback<GroupVo> callback) {
        ServiceLocator.getInstance().getDeviceRepository().queryGroup((int) groupId, callback);
    }
}
