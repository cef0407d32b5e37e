/*
 * Observer whose onNext, onError and onComplete do nothing, so emitted values and errors are
 * discarded; it only carries a UserRecentListVo set and read through its accessors.
 */
package app.core;

import com.quavivik.ralnotor.business.logic.object.UserRecentListVo;

public class RecentUserSubscriber<T> extends BaseObserver<T> {
    
    private UserRecentListVo userRecentList;
    
    @Override
    public void onNext(T value) {
    }
    
    @Override
    public void onError(Throwable e) {
    }
    
    @Override
    public void onComplete() {
    }
    
    public UserRecentListVo getUserRecentList() {
        return userRecentList;
    }
    
    public void setUserRecentList(UserRecentListVo userRecentList) {
        this.userRecentList = userRecentList;
    }
    
}
