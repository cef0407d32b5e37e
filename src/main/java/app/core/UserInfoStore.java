/*
 * Declares storage of UserInfoVo records, singly or in lists, with lookups by long user id or by
 * user name.
 */
package app.core;

import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.List;
import java.util.Map;
import java.util.Set;

// 用户信息存储接口
public interface UserInfoStore {
    UserInfoVo getUserInfoByName(String userName);
    Map<Integer, Long> getUserIds(List<String> userNames, int type);
    Set<Long> getAllUserIds();
    boolean saveUserInfo(UserInfoVo userInfo);
    boolean saveUserInfos(List<UserInfoVo> userInfos);
    /**
     * Takes user ids as String and returns a map keyed by Integer.
     */
    Map<Integer, UserInfoVo> getUserInfoMap(List<String> userIds);
    boolean updateUserInfo(UserInfoVo userInfo);
    boolean removeUserInfos(List<UserInfoVo> userInfos);
    UserInfoVo getUserInfo(long userId);
    boolean removeUserInfo(UserInfoVo userInfo);
}
