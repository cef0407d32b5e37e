/*
 * Keeps a list of ids and a list of users set by callers. The subscriber callbacks do nothing, so
 * emitted items, completion and errors are ignored. Setters store the given lists themselves.
 */
package app.core;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.util.List;

public class GroupUserSubscriber<T> extends BaseSubscriber<T> {
    private List<Integer> ids;
    private List<TGroupUserVo> users;

    @Override
    public void onNext(T other) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {

    }

    public List<TGroupUserVo> getUsers() {
        return users;
    }

    public void setUsers(List<TGroupUserVo> users) {
        this.users = users;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
