package app.core;

import com.quavivik.ralnotor.model.business.GroupUserVo;
import java.util.List;

public interface GroupUserService {

    void saveGroupUser(GroupUserVo vo);

    void saveGroupUsers(List<GroupUserVo> vos);

    boolean hasGroupUser(long groupId, long userId);

    GroupUserVo getGroupUser(long groupId, long userId);

    List<GroupUserVo> getGroupUsers(long groupId);

    boolean deleteGroupUser(long groupId, long userId);

    boolean deleteGroupUsers(long groupId);

}
