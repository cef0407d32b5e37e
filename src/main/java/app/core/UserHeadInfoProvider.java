package app.core;

import com.quavivik.ralnotor.model.business.UserHeadInfoVo;

import java.util.List;

/**
 * Ids here are int, not the long group ids used elsewhere. getHeadInfo takes group then user,
 * while fetchHeadInfoList puts the user list first.
 */
public interface UserHeadInfoProvider {
    UserHeadInfoVo getHeadInfo(int groupId, int userId);
    void updateHeadInfo(int groupId, int userId, UserHeadInfoVo info);
    void fetchHeadInfo(int groupId, int userId, boolean force, ResultHandler<UserHeadInfoVo> handler);
    void fetchHeadInfoById(int groupId, boolean force, ResultHandler<UserHeadInfoVo> handler);
    void fetchHeadInfoList(List<Integer> userIds, int groupId, ResultHandler<List<UserHeadInfoVo>> handler);
    void fetchHeadInfos(List<Integer> userIds, ResultHandler<List<UserHeadInfoVo>> handler);
}
