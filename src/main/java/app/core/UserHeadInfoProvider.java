/*
 * Declares lookups of user head info by group and user: a direct get and update, and fetches that
 * answer through a ResultCallback for one user, for one id, or for a list of user ids.
 */
package app.core;

import com.quavivik.ralnotor.model.business.UserHeadInfoVo;

import java.util.List;

public interface UserHeadInfoProvider {
    UserHeadInfoVo getHeadInfo(int groupId, int userId);
    void updateHeadInfo(int groupId, int userId, UserHeadInfoVo info);
    void fetchHeadInfo(int groupId, int userId, boolean force, final ResultCallback<UserHeadInfoVo> handler);
    void fetchHeadInfoById(int groupId, boolean force, final ResultCallback<UserHeadInfoVo> handler);
    void fetchHeadInfoList(List<Integer> userIds, int groupId, final ResultCallback<List<UserHeadInfoVo>> handler);
    void fetchHeadInfos(List<Integer> userIds, ResultCallback<List<UserHeadInfoVo>> handler);
}
