/*
 * Holds a count together with a list of user items, set by the constructor or the setters. The
 * list reference is stored and returned as is.
 */
package app.core;

import com.quavivik.ralnotor.model.business.UserInfoItem;

import java.util.List;

public class MemberListPage {
    /**
     * Kept separately from users.size(); nothing here keeps the two equal.
     */
    private int count;
    private List<UserInfoItem> users;

    public MemberListPage(int count, List<UserInfoItem> users) {
        this.count = count;
        this.users = users;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<UserInfoItem> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfoItem> users) {
        this.users = users;
    }
}
