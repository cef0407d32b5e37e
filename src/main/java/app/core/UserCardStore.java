package app.core;

import com.quavivik.ralnotor.model.business.GroupUserVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import java.util.List;

public interface UserCardStore {

    String getUserCard(long groupId, int userId);

    boolean updateUserCard(long groupId, UserInfoVo userInfo, String userCard);

    void saveUserCards(List<GroupUserVo> usersList);

    void removeUserCard(long groupId, int userId);

}
