/*
 * Declares contact lookups: callback loaders for all, recent, following and blocked contacts, a
 * converter from FollowUserInfo to ContactVo, and synchronous checks and counts.
 */
package app.core;

import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.model.business.FollowUserInfo;

import java.util.List;

public interface ContactService {

    List<ContactVo> loadContacts(ResultCallback<List<ContactVo>> resultCallback);


    List<ContactVo> loadRecentContacts(ResultCallback<List<ContactVo>> resultCallback);

    List<ContactVo> loadFollowingContacts(ResultCallback<List<ContactVo>> resultCallback);

    List<ContactVo> loadBlockedContacts(ResultCallback<List<ContactVo>> resultCallback);

    List<ContactVo> convertToContacts(List<FollowUserInfo> userList);
    boolean hasContact(int userId);
    /**
     * Takes a group id and an unread count as its two ints.
     */
    int getContactCount(int groupId, int unreadCount);
    List<FollowUserInfo> getFollowUsers();

    void moveContact(int groupId, int status);
}
