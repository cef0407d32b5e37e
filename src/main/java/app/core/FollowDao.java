/*
 * Declares the follow cache: saving and reading FollowVo lists and followed-user ids, inserting,
 * updating and deleting a single follow keyed by followId, FollowUserInfo queries, a typed count,
 * and bulk removal by user id.
 */
package app.core;

import com.quavivik.ralnotor.model.business.FollowUserInfo;
import com.quavivik.ralnotor.model.business.FollowVo;

import java.util.List;

/**
 * 关注缓存
 */
public interface FollowDao {
    /**
     * 获取关注用户ID列表
     *
     * @return
     */
    List<Integer> getFollowUserIds();

    /**
     * 保存关注列表
     *
     * @param followVos
     */
    void saveFollows(List<FollowVo> followVos);

    /**
     * 获取关注列表
     *
     * @return
     */
    List<FollowVo> getFollows();

    /**
     * Has the same parameters as updateFollow, so a call that swaps the two still compiles; only
     * the method name tells them apart.
     */
    void insertFollow(int followId, int followedId, long unFollowTime);

    void updateFollow(int followId, int followedId, long unFollowTime);

    void deleteFollow(int followId);

    /**
     * 获取关注用户列表
     *
     * @return
     */
    List<FollowUserInfo> getFollowUsers();

    /**
     * 获取所有关注用户
     *
     * @return
     */
    List<FollowUserInfo> getAllFollowUsers();


    /**
     * 获取关注数/或者 粉丝数
     */
    int countFollowUsers(int type);

    void removeFollowUsers(List<Integer> addBuddyIds);
}
