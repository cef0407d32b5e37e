/*
 * Declares the cached address-book operations: bulk saving of buddy lists and buddy groups, group
 * and per-buddy lookups, id sets, single-buddy edits and deletions, and wholesale clearing. Only
 * the contract is here; storage, threading and how each memorySet argument is used rest with the
 * implementing class.
 */
package app.core;

import com.quavivik.ralnotor.model.business.BuddyGroupInfo;
import com.quavivik.ralnotor.model.business.BuddyListInfo;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;

import java.util.List;
import java.util.Set;

/**
 * 通讯录缓存接口类
 */
public interface BuddyDao {
    void saveBuddyList(List<BuddyListInfo> infos, Set<Integer> memorySet);

    void saveBuddyGroups(List<BuddyGroupInfo> groups, Set<Integer> memorySet);

    List<BuddyGroupInfo> getBuddyGroups();

    List<BuddyVo> getBuddiesByGroup(int key);

    int getBuddyStatus(int buddyId);

    void insertBuddy(BuddyListInfo info);

    @Deprecated
    List<BuddyVo> searchBuddies(int groupId, String searchKey);

    Set<Integer> getBuddyIds();

    Set<Integer> getOnlineBuddyIds();

    /**
     * 获取联系人列表
     *
     * @return
     */
    List<ContactVo> getContacts();

    /**
     * Takes ids as strings, whereas the single-buddy methods below take int ids.
     */
    void deleteBuddies(List<String> buddyIds);

    void removeBuddyGroup(int buddyId);

    void updateBuddyName(int buddyId, String name);

    void updateBuddyRemark(int buddyId, int uid, String remark);

    boolean isBuddy(int uid);

    void deleteBuddy(int uid);

    void deleteAllBuddies();

    void clearAll();
}
