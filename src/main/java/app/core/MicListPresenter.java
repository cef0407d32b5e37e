/*
 * Keeps the presenter-side state for a live group's mic list, hand-up list, video users and video
 * invitations, and pushes changes to a MicListView and an optional MicVideoCallback. loadData
 * fetches the mic list, hand list and active users in parallel, then loads the video list.
 * Notification callbacks registered through addObservers then patch micList, handList,
 * selfVideoUser and activeUserMap in place. startSyncTimer polls the video status of the self item
 * and the displayed rows every 100 ms and hands a uid-to-cost map to the task repository. Reactive
 * results are observed on the Android main thread, while the poll reads the rows off that thread,
 * which the copy-on-write list tolerates.
 */
package app.core;

import android.content.Context;
import android.util.SparseIntArray;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupVideoNotify;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupActiveUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandDownNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandUpNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupHandUpVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoAnswerNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoCancelNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoListNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoListVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;


public class MicListPresenter {

    private final String TAG = "MicListPresenter";
    /**
     * Set only by the constructor. Every callback except loadData's onComplete calls it without a
     * null check, so it must be non-null before any data or notification arrives.
     */
    private MicListView view;
    /**
     * Subscription of the 100 ms sync poll. It is null when no poll has started or after
     * disposeTimer disposed a live one.
     */
    private Disposable timer;

    private MicVideoCallback videoCallback;
    /**
     * Media entry of the logged-in user while their video is on. It is set by applyVideoList and
     * VIDEO_ON, and cleared by a self VIDEO_OFF, VIDEO_RESET, clearSelfVideoUser and reset.
     * hasSelfVideo reads nothing else.
     */
    private TGroupUserVo selfVideoUser;
    /**
     * Set from outside. getOtherMicCount subtracts one when it holds a mic, getUserRole returns 2
     * for its user, and the sync poll includes its uid.
     */
    private TGroupMicAndHandupItemVo selfMicItem;
    /**
     * Replaced whole by observeHandList and patched in place by addHandUps and removeHandUps. It
     * is set to null by a null hand notification or by reset.
     */
    private TGroupHandListVo handList;
    /**
     * Replaced by observeMicList and handleMicList and trimmed in place by removeUsersFromMics. It
     * becomes null on a clear notification or reset.
     */
    private TGroupMicListVo micList;
    /**
     * Must be set before loadData, addObservers or updateHandStatus, because every repository
     * request and power lookup keys on it. It is widened to long for the group service.
     */
    private int activityId;

    private List<TGroupActiveUserVo> activeUsers = new ArrayList<TGroupActiveUserVo>();

    /**
     * Becomes true only in loadData's onComplete, after all three initial fetches have finished.
     * reset does not clear it.
     */
    boolean loaded = false;

    public boolean isLoaded(){return loaded;}

    public void setVideoCallback(MicVideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public List<TGroupMicAndHandupItemVo> getItems() {
        return items;
    }

    public TGroupMicAndHandupItemVo getSelfMicItem() {
        return selfMicItem;
    }

    public void setSelfMicItem(TGroupMicAndHandupItemVo selfMicItem) {
        this.selfMicItem = selfMicItem;
    }

    public TGroupHandListVo getHandList() {
        return handList;
    }

    public void setHandList(TGroupHandListVo handList) {
        this.handList = handList;
    }

    public TGroupMicListVo getMicList() {
        return micList;
    }

    public void setMicList(TGroupMicListVo micList) {
        this.micList = micList;
    }

    public TGroupMicAndHandStatusVo getHandStatus() {
        return handStatus;
    }

    public void setHandStatus(TGroupMicAndHandStatusVo handStatus) {
        this.handStatus = handStatus;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    private static final int DEFAULT_PAGE_SIZE       = 100;
    /**
     * Rows shown by the list, filled outside this class. The copy-on-write list lets the sync poll
     * iterate a snapshot while the main thread changes it. The position-based click handlers index
     * straight into it.
     */
    public List<TGroupMicAndHandupItemVo> items      = new CopyOnWriteArrayList();

    /**
     * Users keyed by uid that carry a video invitation. It is filled by loadData and the invite
     * callbacks, and read by isInviteVideo.
     */
    private       Map<Integer, TGroupActiveUserVo> activeUserMap = new ConcurrentHashMap<>();
    /**
     * Created eagerly so updateHandStatus can write into it without a null check. Only
     * setHandStatus replaces it.
     */
    private       TGroupMicAndHandStatusVo                  handStatus    = new TGroupMicAndHandStatusVo();


    /**
     * Counts the entries of the latest mic list. Returns 0 when no list, or no mics, has been
     * loaded.
     */
    public int getMicCount() {
        if (micList == null || micList.getMics() == null) {
            return 0;
        }

        return micList.getMics().size();
    }

    /**
     * Mic entries minus one when the self item holds a mic; for example, 3 mics with the self item
     * on mic gives 2. The clamp keeps the result at 0 when the list is empty but the self item
     * still reports a mic.
     */
    public int getOtherMicCount() {
        if (micList == null || micList.getMics() == null) {
            return 0;
        }

        int size = micList.getMics().size();
        if (selfMicItem != null) {
            if (selfMicItem.isHasMic()) {
                size--;
            }
        }
        if (size < 0) {
            size = 0;
        }
        return size;
    }

    /**
     * Copies the activity's mic mode, and the results of power flags 46 and 44, into handStatus as
     * canHand and canMic. When the group service has no info for activityId, handStatus keeps its
     * previous values.
     */
    public void updateHandStatus() {

        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo((long)activityId);
        if (activityInfo != null) {
            handStatus.setCurMode(activityInfo.getMicMode());
            boolean hasHandRight = GroupServiceImpl.instance.hasPowerFlag((long)activityId, 46);
            boolean hasMicRight = GroupServiceImpl.instance.hasPowerFlag((long)activityId, 44);
            handStatus.setCanHand(hasHandRight);
            handStatus.setCanMic(hasMicRight);
        }
    }


    /**
     * Attaches one java.util Observer to the mute, member, comment and announcement subjects. It
     * then hands the repository the callback fields for hand-down, mic-list, video and invite
     * notifications. The hand-down callback is wrapped by adaptSingleListener here, while
     * micListCallback is already wrapped where it is declared.
     */
    public void addObservers(Observer observer) {
        ServiceLocator.getInstance().getTaskRepository().getGroupMuteSubject().addObserver(observer);
        ServiceLocator.getInstance().getTaskRepository().getMemberState().addObserver(observer);
        ServiceLocator.getInstance().getTaskRepository().getCommentState().addObserver(observer);

        ServiceLocator.getInstance().getTaskRepository().fetchHandDown(activityId, ObserverWrappers.adaptSingleListener(handDownCallback));
        ServiceLocator.getInstance().getTaskRepository().fetchMicList(activityId, micListCallback);
        ServiceLocator.getInstance().getTaskRepository().fetchVideoNotify(activityId, videoNotifyCallback);
        ServiceLocator.getInstance().getTaskRepository().fetchInviteVideo(activityId, inviteCallback);
        ServiceLocator.getInstance().getTaskRepository().fetchInviteVideoCancel(activityId, inviteCancelCallback);
        ServiceLocator.getInstance().getTaskRepository().fetchInviteVideoList(activityId, inviteListCallback);
        ServiceLocator.getInstance().getTaskRepository().fetchInviteVideoAnswer(activityId, inviteAnswerCallback);

        ServiceLocator.getInstance().getTaskRepository().getAnnounceState().addObserver(observer);
    }

    /**
     * Detaches the observer from the same four subjects and calls deleteObservers on the hand
     * state. That drops every hand-state observer, not only this one.
     */
    public void removeObservers(Observer observer) {
        ServiceLocator.getInstance().getTaskRepository().getGroupMuteSubject().deleteObserver(observer);
        ServiceLocator.getInstance().getTaskRepository().getMemberState().deleteObserver(observer);
        ServiceLocator.getInstance().getTaskRepository().getCommentState().deleteObserver(observer);

        ServiceLocator.getInstance().getTaskRepository().getHandState().deleteObservers();
        ServiceLocator.getInstance().getTaskRepository().unsubscribeWhiteBoard(activityId);
        ServiceLocator.getInstance().getTaskRepository().subscribeMicListChange(micListCallback);
        ServiceLocator.getInstance().getTaskRepository().subscribeVideoNotify(videoNotifyCallback);
        ServiceLocator.getInstance().getTaskRepository().subscribeVideoInvite(inviteCallback);
        ServiceLocator.getInstance().getTaskRepository().subscribeInviteVideoCancel(inviteCancelCallback);
        ServiceLocator.getInstance().getTaskRepository().subscribeInviteVideoList(inviteListCallback);
        ServiceLocator.getInstance().getTaskRepository().subscribeInviteVideoAnswer(inviteAnswerCallback);


        ServiceLocator.getInstance().getTaskRepository().getAnnounceState().deleteObserver(observer);
    }

    /**
     * Can be called repeatedly: with no live subscription it does nothing. The field is nulled
     * only after a live subscription was disposed.
     */
    public void disposeTimer(){
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
            timer = null;
        }
    }
    /**
     * Disposes any previous poll first, so one presenter drives at most one poll. Every 100 ms it
     * builds a uid-to-cost map and sends it to the task repository on the main thread. Errors are
     * only printed, and they end the poll because RxJava stops a stream after onError.
     */
    public void startSyncTimer() {
        disposeTimer();
        timer = Observable.interval(100, TimeUnit.MILLISECONDS)
                .map(new Function<Long, SparseIntArray>() {
                    @Override
                    public SparseIntArray apply(Long aLong) throws Exception {
                        SparseIntArray arr = new SparseIntArray();
                        List<Integer> uids = new ArrayList<>();
                        // A missing self item or self user throws here and is swallowed, so that
                        // tick simply leaves out the self uid.
                        try {
                            uids.add(selfMicItem.getUserVo().getUid());
                        } catch (NullPointerException ex) {

                        }
                        // Iterating the copy-on-write list walks a snapshot, so rows added or
                        // removed meanwhile only show up on the next tick.
                        for (TGroupMicAndHandupItemVo itemVo : items) {
                            // item type 4 entries are not collected
                            if (itemVo == null || itemVo.getUserVo() == null || itemVo.getItemType() == 4) {
                                continue;
                            }
                            uids.add(itemVo.getUserVo().getUid());
                        }
                        // A uid collected twice, such as the self user also present as a row, ends
                        // up as one key because put overwrites.
                        for (Integer id : uids) {
                            arr.put(id, getVideoCost(id));
                        }
                        return arr;
                    }
                })
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SparseIntArray>() {
                    @Override
                    public void accept(SparseIntArray arr) throws Exception {
                        // Called on every tick, even when no uid was collected and the map is
                        // empty.
                        ServiceLocator.getInstance().getTaskRepository().onMemberObject(arr);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Zero and negative statuses pass through unchanged. A positive status t becomes (t + 1) * 10,
     * so 3 gives 40 and 1 gives 20.
     */
    private int getVideoCost(int uid) {
        int time = ServiceLocator.getInstance().getVideoProxy().getVideoStatus(uid);
        if (time <= 0) {
            return time;
        }
        return (time + 1) * 10;
    }

    public MicListPresenter(MicListView view) {
        this.view = view;
    }

    /**
     * Stores vo as micList after trimming vo's users, in place, to those who hold a mic, in mic
     * order. For mics [7, 3] and users [3, 5, 7] the result is users [7, 3]. A mic whose uid
     * matches no user adds nothing, so users can end up shorter than mics. A null vo makes micList
     * null, and the loading state ends either way.
     */
    private void handleMicList(TGroupMicListVo vo) {
        List<TGroupUserVo> users = new ArrayList<>();
        if (vo != null && vo.getMics() != null && vo.getMics().size() > 0) {
            List<TGroupMicUpVo> mics = vo.getMics();
            int micSize = mics.size();
            if (vo.getUsers() != null && vo.getUsers().size() > 0) {
                List<TGroupUserVo> allUsers = vo.getUsers();
                int userSize = allUsers.size();
                // keep only the users that hold a mic, in mic order
                for (int i = 0; i < micSize; i++) {
                    int userid = mics.get(i).getUserid();
                    for (int j = 0; j < userSize; j++) {
                        if (userid == allUsers.get(j).getUid()) {
                            users.add(allUsers.get(j));
                            break;
                        }
                    }
                }
                vo.setUsers(users);
            } else {
                // Clears the received mic list itself, not a copy, when the reply carries no
                // users, then sets it back on vo.
                mics.clear();
                vo.setMics(mics);
            }
        } else if (vo != null)
            vo.setUsers(users);
        micList = vo;
        view.setListLoading(false);
    }

    /**
     * Handles a timeout mic notification by removing, for each uid in vo's users, the first
     * matching entry from the current micList's mics and from its users, in place. When no mic
     * list is loaded, or both of its lists are null, nothing is removed and the loading state is
     * shown instead.
     */
    private void removeUsersFromMics(TGroupMicListVo vo) {
        List<TGroupMicUpVo> normalList = null;
        List<TGroupUserVo> userLists = null;
        if (micList != null) {
            normalList = micList.getMics();
            userLists = micList.getUsers();
        }
        if (normalList == null && userLists == null) {
            view.setListLoading(true);
        } else {
            if (vo != null && vo.getUsers() != null && vo.getUsers().size() > 0) {
                List<TGroupUserVo> removeList = vo.getUsers();
                int removeSize = removeList.size();
                for (int i = 0; i < removeSize; i++) {
                    int uid = removeList.get(i).getUid();
                    if (normalList != null) {
                        int size = normalList.size();
                        for (int j = 0; j < size; j++) {
                            if (uid == normalList.get(j).getUserid()) {
                                // The break right after the removal matters: size was read before
                                // the loop, so carrying on after a removal could index past the
                                // shortened list.
                                normalList.remove(j);
                                break;
                            }
                        }
                    }
                    if (userLists != null) {
                        int size = userLists.size();
                        for (int j = 0; j < size; j++) {
                            if (uid == userLists.get(j).getUid()) {
                                userLists.remove(j);
                                break;
                            }
                        }
                    }

                }
            }
            view.setListLoading(false);
        }
    }

    /**
     * Removes, for each uid in the notification, the first matching entry from handList's users
     * and from its hand-up entries. A missing handList is created and missing lists start empty.
     * The lists are written back only when the notification carries users, and the loading state
     * always ends.
     */
    private void removeHandUps(TGroupHandDownNotifyVo vo) {
        List<TGroupUserVo> normalList = null;
        List<TGroupHandUpVo> userLists = null;
        if (handList != null && handList.getUsers() != null) {
            normalList = handList.getUsers();
        } else {
            if (handList == null) {
                handList = new TGroupHandListVo();
            }
            normalList = new ArrayList<>();
        }

        if (handList != null && handList.getHandups() != null) {
            userLists = handList.getHandups();
        } else {
            if (handList == null) {
                handList = new TGroupHandListVo();
            }
            userLists = new ArrayList<>();
        }

        if (vo != null && vo.getUsers() != null && vo.getUsers().size() > 0) {
            List<TGroupUserVo> removeList = vo.getUsers();
            int removeSize = removeList.size();
            for (int i = 0; i < removeSize; i++) {
                int uid = removeList.get(i).getUid();
                for (int j = 0; j < normalList.size(); j++) {
                    if (uid == normalList.get(j).getUid()) {
                        normalList.remove(j);
                        break;
                    }
                }
                for (int j = 0; j < userLists.size(); j++) {
                    if (uid == userLists.get(j).getUid()) {
                        userLists.remove(j);
                        break;
                    }
                }
            }
            handList.setUsers(normalList);
            handList.setHandups(userLists);
        }

        view.setListLoading(false);
    }

    /**
     * Appends the notified users to handList's users, plus one hand-up entry per user, creating
     * the list object and empty lists when they are missing. Nothing checks for a uid already
     * present, so a repeated notification adds a second entry for it.
     */
    private void addHandUps(TGroupHandUpNotifyVo vo) {
        List<TGroupUserVo> normalList = null;
        List<TGroupHandUpVo> userLists = null;
        if (handList != null && handList.getUsers() != null) {
            normalList = handList.getUsers();
        } else {
            if (handList == null) {
                handList = new TGroupHandListVo();
            }
            normalList = new ArrayList<>();
        }

        if (handList != null && handList.getHandups() != null) {
            userLists = handList.getHandups();
        } else {
            if (handList == null) {
                handList = new TGroupHandListVo();
            }
            userLists = new ArrayList<>();
        }

        if (vo != null && vo.getUsers() != null && vo.getUsers().size() > 0) {
            List<TGroupUserVo> addList = vo.getUsers();
            normalList.addAll(addList);
            int addSize = addList.size();
            for (int i = 0; i < addSize; i++) {
                TGroupHandUpVo addOne = new TGroupHandUpVo();
                // Every entry built from one notification shares that notification's micstate,
                // whatever each user's own state is.
                addOne.setMicstate(vo.getMicstate());
                addOne.setUid(addList.get(i).getUid());
                userLists.add(addOne);
            }
            handList.setUsers(normalList);
            handList.setHandups(userLists);
        }
        view.setListLoading(false);
    }

    /**
     * Runs the mic-list, hand-list and active-user fetches concurrently. Once all three complete,
     * it shows the loading state, works out whether the logged-in user holds a mic, and marks the
     * presenter loaded. Each fetch completes even on failure, so a failed request does not block
     * onComplete. The mic and hand lists reach this method through fields set in their own
     * callbacks, not through onNext. The video list is requested independently, right after the
     * subscription.
     */
    public void loadData() {
        Observable.mergeArray(new ObservableSource[]{observeMicList(), observeHandList(), observeActiveUsers(activityId)})
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Only the active-user source emits a List. Only its users with the
                        // invitation flag are added, and map entries already present are kept.
                        if (o instanceof List) {
                            ArrayList<TGroupActiveUserVo>  activeUsers = (ArrayList)o;
                            for (TGroupActiveUserVo vo :activeUsers) {
                                if (vo.isInviteVideo()) {
                                    activeUserMap.put(vo.getUid(), vo);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (null != view) {
                            view.setListLoading(true);

                            // Compares each mic holder with the logged-in user id. With no mic
                            // list this stays false, and AppState and the view receive that false.
                            boolean onMic = false;
                            if (micList != null && micList.getMics() != null) {
                                for (TGroupMicUpVo mic : micList.getMics()) {
                                    if (mic.getUserid() == AccountLoginManager.getInstance().getUserId()) {
                                        onMic = true;
                                        break;
                                    }
                                }
                            }
                            AppState.getInstance().setFlagM(onMic);
                            view.setSelfOnMic(onMic);
                        }
                        // Set even when the view is gone. An error from any source skips
                        // onComplete, so loaded stays false.
                        loaded = true;
                    }
                });

        loadVideoList();
    }

    /**
     * Fetches the current video users once and passes them to applyVideoList on the main thread. A
     * failure completes silently. A successful reply that is null, or has a null user list,
     * neither emits nor completes.
     */
    private void loadVideoList() {
        Observable.create(new ObservableOnSubscribe<TGroupVideoListVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<TGroupVideoListVo> emitter) throws Exception {
                ResultListener<TGroupVideoListVo> sdkCallback = new ResultListener<TGroupVideoListVo>() {
                    @Override
                    public void onSuccess(TGroupVideoListVo object) {
                        if (object != null && object.getUsers() != null) {
                            emitter.onNext(object);
                            // Completing right after the single item means this source emits at
                            // most once.
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        emitter.onComplete();
                    }
                };
                ServiceLocator.getInstance().getMediaRepository().getVideoList(activityId, sdkCallback);
            }
        }).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<TGroupVideoListVo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull TGroupVideoListVo videoListVo) {
                        applyVideoList(videoListVo);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Clears the self video user, then walks the list. The logged-in user's entry becomes
     * selfVideoUser and is reported through onSelfVideoOn; every other non-null entry goes to
     * onOtherVideoOn. selfVideoUser is recorded even when no callback is set.
     */
    private void applyVideoList(@NonNull TGroupVideoListVo videoListVo) {
        clearSelfVideoUser();
        for (TGroupMediaUserVo userVo : videoListVo.getUsers()) {
            if (userVo == null)
                continue;
            if (userVo.getUid() == AccountLoginManager.getInstance().getUserId()) {
                selfVideoUser = userVo;
                if (videoCallback != null) {
                    videoCallback.onSelfVideoOn(userVo);
                }
            } else {
                if (videoCallback != null) {
                    videoCallback.onOtherVideoOn(userVo);
                }
            }
        }
    }

    /**
     * Wraps the repository's mic-list request. A success stores the reply in micList before
     * emitting, so loadData's onComplete can read it. A failure completes with no item and leaves
     * micList as it was.
     */
    private Observable observeMicList() {
        return Observable.create(new ObservableOnSubscribe<TGroupMicListVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<TGroupMicListVo> emitter) throws Exception {
                ResultListener<TGroupMicListVo> sdkCallback = new ResultListener<TGroupMicListVo>() {
                    @Override
                    public void onSuccess(TGroupMicListVo object) {
                        micList = object;
                        emitter.onNext(object);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        emitter.onComplete();
                    }
                };
                ServiceLocator.getInstance().getMediaRepository().getMicList(activityId, sdkCallback);
            }
        });
    }

    /**
     * Same pattern as observeMicList, for the hand list: a success stores the reply in handList
     * before emitting.
     */
    private Observable<TGroupHandListVo> observeHandList() {
        return Observable.create(new ObservableOnSubscribe<TGroupHandListVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<TGroupHandListVo> emitter) throws Exception {
                ResultListener<TGroupHandListVo> sdkCallback = new ResultListener<TGroupHandListVo>() {
                    @Override
                    public void onSuccess(TGroupHandListVo object) {
                        handList = object;
                        emitter.onNext(object);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        emitter.onComplete();
                    }
                };
                ServiceLocator.getInstance().getMediaRepository().getHandList(activityId, sdkCallback);
            }
        });
    }

    /**
     * Static, so it needs no presenter; the activity id is passed in. The untyped listener casts
     * the reply to a list of active users, and a failure completes without emitting.
     */
    public static Observable<List<TGroupActiveUserVo>> observeActiveUsers(final int activityId) {
        return Observable.create(new ObservableOnSubscribe<List<TGroupActiveUserVo>>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<List<TGroupActiveUserVo>> emitter) throws Exception {
                ResultListener sdkCallback = new ResultListener() {
                    @Override
                    public void onSuccess(Object object) {
                        final List<TGroupActiveUserVo> results = (List<TGroupActiveUserVo>) object;
                        emitList(results);
                    }

                    private void emitList(List<TGroupActiveUserVo> result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        emitter.onComplete();
                    }
                };
                ServiceLocator.getInstance().getMediaRepository().getActiveUserList(activityId, sdkCallback);
            }

        });

    }

    /**
     * Receives video, invitation and row events. It is optional: every call site in this class
     * checks it for null first.
     */
    public interface MicVideoCallback {
        public void onSelfVideoOn(TGroupMediaUserVo mediaUser);

        public void onSelfVideoOff(TGroupMediaUserVo mediaUser);

        public void onOtherVideoOn(TGroupMediaUserVo mediaUser);

        public void onInviteVideo(TGroupInviteVideoVo vo);

        public void onOtherVideoOff(TGroupMediaUserVo mediaUser);

        public void onVideoListReset(List<TGroupMediaUserVo> medias);

        public void onMicItemChanged(TGroupMicAndHandupItemVo vo);

        public void onUserAction(int uid, int actionType);

    }

    /**
     * hasSelfVideo returns false afterwards until a video list or VIDEO_ON for the logged-in user
     * sets it again.
     */
    public void clearSelfVideoUser() {
        selfVideoUser = null;
    }

    /**
     * Clears session data but leaves activityId, handStatus, selfMicItem, the loaded flag and any
     * running sync poll untouched. disposeTimer has to be called separately to stop the poll.
     */
    public void reset() {
        clearSelfVideoUser();
        items.clear();
        handList=null;
        micList=null;
        activeUserMap.clear();
    }

    /**
     * setListLoading(true) is used both while loading and when a list is cleared; false follows
     * once a list has been applied or patched.
     */
    public interface MicListView {
        void setListLoading(boolean show);
        void showToast(int resid, Object... args);
        void onFollowResult(PersonFollowResVo vo);
        void onOperatorStateChanged(LiveOperatorStateVo vo);
        void setSelfOnMic(boolean navOnMic);
    }

    /**
     * Dispatches video notifications by type. With no video callback set, the notification is
     * dropped entirely, so selfVideoUser is not updated either.
     */
    SuccessCallback<TGroupVideoNotify> videoNotifyCallback = new SuccessCallback<TGroupVideoNotify>() {
        @Override
        public void onSuccess(TGroupVideoNotify object) {
            Logger.info(TAG, "videoCallBack");
            if (object == null)
                return;
            if (null == videoCallback) {
                return;
            }
            TGroupMediaUserVo mediaUserVo = object.getUserVo();
            TGroupVideoListVo videoListVo = object.getVideoListVo();
            switch (object.getNotifyType()) {
                case VIDEO_ON:
                    if (mediaUserVo == null)
                        return;
                    if (mediaUserVo.getUid() == AccountLoginManager.getInstance().getUserId()) {
                        selfVideoUser = mediaUserVo;
                        videoCallback.onSelfVideoOn(mediaUserVo);
                    } else {
                        videoCallback.onOtherVideoOn(mediaUserVo);
                    }
                    break;
                case VIDEO_OFF:
                    if (mediaUserVo == null)
                        return;
                    if (mediaUserVo.getUid() == AccountLoginManager.getInstance().getUserId()) {
                        selfVideoUser = null;
                        videoCallback.onSelfVideoOff(mediaUserVo);
                        // The toast naming the operator appears only when someone other than the
                        // user turned their video off.
                        TGroupUserVo userVo = object.getOperator();
                        if (userVo != null && userVo.getUid() != mediaUserVo.getUid()) {
                            String operatorName = VoConverter.resolveDisplayName(userVo.getUid(),
                                    userVo.getAcc(), userVo.getNick(), null, userVo.getGnick());
                            view.showToast(R.string.live_video_finish_by, operatorName);
                        }
                    } else {
                        videoCallback.onOtherVideoOff(mediaUserVo);
                    }
                    break;
                // A reset forgets the self video user and passes the whole new user list, which
                // may be null, to the callback.
                case VIDEO_RESET:
                    if (videoListVo == null)
                        return;
                    selfVideoUser = null;
                    List<TGroupMediaUserVo> medias = videoListVo.getUsers();
                    videoCallback.onVideoListReset(medias);
                    break;

            }

        }
    };
    /**
     * Drops the affected user's invitation entry; a uid with no entry leaves the map unchanged.
     */
    SuccessCallback<TGroupInviteVideoCancelNotifyVo> inviteCancelCallback = new SuccessCallback() {
         @Override
         public void onSuccess(Object object) {
             onInviteCancel((TGroupInviteVideoCancelNotifyVo) object);
         }

         public void onInviteCancel(TGroupInviteVideoCancelNotifyVo object){
             TGroupUserVo userVo = object.getAffectedUser();
             activeUserMap.remove(userVo.getUid());
         }
     };

    /**
     * Replaces the invitation map with the notified list. Clearing first means users absent from
     * the list lose their entry.
     */
    SuccessCallback<TGroupInviteVideoListNotifyVo> inviteListCallback = new SuccessCallback() {
         @Override
         public void onSuccess(Object object) {
             onInviteList((TGroupInviteVideoListNotifyVo) object);
         }

         public void onInviteList(TGroupInviteVideoListNotifyVo object){
             activeUserMap.clear();
             for (TGroupActiveUserVo uservo : object.getUsers()) {
                 activeUserMap.put(uservo.getUid(), uservo);
             }
         }
     };

    /**
     * Records the affected user as invited by copying uid, account, nicknames and identity into a
     * new entry, replacing any earlier entry for that uid.
     */
    SuccessCallback<TGroupInviteVideoNotifyVo> inviteCallback = new SuccessCallback() {
         @Override
         public void onSuccess(Object object) {
             onInvite((TGroupInviteVideoNotifyVo) object);
         }

         public void onInvite(TGroupInviteVideoNotifyVo object){
             TGroupUserVo userVo = object.getAffectedUser();
             userVo.getUid();

             AccountLoginManager.getInstance().getUserId();
             TGroupActiveUserVo uservo = new TGroupActiveUserVo();
             uservo.setInviteVideo(true);
             uservo.setUid(userVo.getUid());
             uservo.setAcc(userVo.getAcc());
             uservo.setGnick(userVo.getGnick());
             uservo.setNick(userVo.getNick());
             uservo.setIdentity(userVo.getIdentity());
             activeUserMap.put(userVo.getUid(), uservo);
         }
     };

    /**
     * On refusal, shows a toast naming the invitee. On timeout, shows a toast only when the
     * logged-in user sent the invitation. For every result, including those without a case, the
     * invitation entry is removed afterwards.
     */
    SuccessCallback<TGroupInviteVideoAnswerNotifyVo> inviteAnswerCallback = new SuccessCallback() {
        @Override
        public void onSuccess(Object object) {
            onInviteAnswer((TGroupInviteVideoAnswerNotifyVo) object);
        }

        public void onInviteAnswer(TGroupInviteVideoAnswerNotifyVo object) {
            switch (object.getResult()) {
                case REFUSE:
                    TGroupUserVo userVo = object.getAffectedUser();
                    String inviteeName = VoConverter.resolveDisplayName(userVo.getUid(),
                            userVo.getAcc(), userVo.getNick(), null, userVo.getGnick());
                    view.showToast(R.string.live_video_invite_answer_no, inviteeName);
                    break;
                case TIMEOUT:
                    TGroupUserVo operator = object.getOperator();
                    int selfUid = AccountLoginManager.getInstance().getUserId();
                    if (operator.getUid() == selfUid) {
                        view.showToast(R.string.live_video_invite_answer_timeout);
                    }
                    break;
            }

            activeUserMap.remove(object.getAffectedUser().getUid());
        }

    };

    /**
     * Routes mic-list notifications. Null or clear empties micList and shows loading; timeout
     * removes the listed users from the current list; any other type replaces the list through
     * handleMicList.
     */
    SuccessCallback<TGroupMicListVo> micListCallback = ObserverWrappers.adaptSingleListener(new SuccessCallback<TGroupMicListVo>() {
         @Override
         public void onSuccess(TGroupMicListVo object) {
             if (object != null && object.getType() != TGroupMicListVo.Type.clear) {
                 if (object.getType() == TGroupMicListVo.Type.timeout) {
                     removeUsersFromMics(object);
                 } else {
                     handleMicList(object);
                 }
             } else {
                 micList = null;
                 view.setListLoading(true);
             }
         }
     });

    /**
     * Hand-up and hand-down notifications share this callback and are told apart by runtime type.
     * A null notification drops handList and shows loading.
     */
    SuccessCallback<TGroupHandDownNotifyVo> handDownCallback = new SuccessCallback<TGroupHandDownNotifyVo>() {
        @Override
        public void onSuccess(TGroupHandDownNotifyVo object) {
            if (object == null) {
                handList = null;
                view.setListLoading(true);
            } else if (object instanceof TGroupHandUpNotifyVo) {
                addHandUps((TGroupHandUpNotifyVo) object);
            } else {
                removeHandUps(object);
            }
        }
    };

    /**
     * Reports the row's uid with action type 2 to the video callback. A row without a user, or a
     * position at or past the end, does nothing.
     */
    public void onItemUserClick(int position) {
        if (items.size() > position) {
            TGroupUserVo userVo = items.get(position).getUserVo();
            if (userVo != null && videoCallback != null) {
                videoCallback.onUserAction(userVo.getUid(), 2);
            }
        }
    }

    /**
     * Passes the row itself to onMicItemChanged; positions at or past the end are ignored.
     */
    public void onItemClick(int position) {
        if(items.size()>position) {
            Logger.info(TAG, "onWholeBoardOnClick onClick:" + position);
            if (videoCallback != null) {
                videoCallback.onMicItemChanged(items.get(position));
            }
        }
    }

    // 1: lecturer, 2: self or video teacher, 3/4: matching item type, 0: otherwise
    public int getUserRole(int userId) {
        // The checks run in order, so a lecturer who is also the self item gets 1. For a type 2
        // row whose content type ranks below video_teacher, nothing is returned and the scan
        // continues with later rows, ending at 0 if none matches.
        if (isLecturer(userId)) {
            return 1;
        }

        if (selfMicItem != null && selfMicItem.getUserVo() != null) {
            if (selfMicItem.getUserVo().getUid() == userId) {
                return 2;
            }
        }

        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                TGroupMicAndHandupItemVo item = items.get(i);
                if (item == null || item.getUserVo() == null) {
                    continue;
                }
                if (userId == item.getUserVo().getUid()) {
                    if (item.getItemType() == 2) {
                        if (item.getContentInfoType().ordinal() >= ContentInfo.Type.video_teacher.ordinal()) {
                            return 2;
                        }

                    } else if (item.getItemType() == 3) {
                        return 3;
                    } else if (item.getItemType() == 4) {
                        return 4;
                    } else {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns false when the group service has no info for activityId or the activity has no
     * lecturer.
     */
    public boolean isLecturer(int uid) {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo((long)activityId);
        if (activityInfo != null && activityInfo.getLecturer() != null) {
            return uid == activityInfo.getLecturer().getUserId();
        }
        return false;
    }

    /**
     * Follows the row's user with the current access token, or an empty token when logged out, and
     * shows the result through the view; failures are only logged. The analytics event is reported
     * right after the request is issued, so it is sent whatever the outcome.
     */
    public void onFollowClick(int position, Context context) {
        if (items.size() > position && position >= 0) {
            TGroupUserVo userVo = items.get(position).getUserVo();
            if (userVo == null) {
                return;
            }
            String accessToken = "";
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                accessToken = CcAccountStore.getInstance().getAccessToken();
            }

            ServiceLocator.getInstance().getFavoriteRepository().follow(accessToken, userVo.getUid(), ObserverWrappers.<PersonFollowResVo>adaptResultListener(new ResultCallback<PersonFollowResVo>() {
                @Override
                public void onSuccess(PersonFollowResVo object) {
                    onFollowSuccess(object);
                }

                private void onFollowSuccess(PersonFollowResVo object) {
                    view.onFollowResult(object);
                }

                @Override
                public void onFailure(Integer code, String msg) {
                    Logger.info(TAG, "onFailure msg:" + msg);
                }
            }));

            HashMap<String, Object> properties = new HashMap<>();
            properties.put("channel", "live_btn");
            properties.put("userid", userVo.getUid());
            properties.put("followerid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
            properties.put("action", "live_follow");
            properties.put("type", "other");
            properties.put("source", "android");
            BIReportHelper.reportEvent(context, "ralnotor_user_profile_follow_action", properties);
        }
    }

    /**
     * Matches rows against the logged-in user id, or against the anonymous id when nobody is
     * logged in.
     */
    public boolean isSelfInList() {
        int uid = AccountLoginManager.getInstance().isLoggedIn() ? AccountLoginManager.getInstance().getUserId() : CcAccountStore.getInstance()
                .getAnonymousId();
        for (TGroupMicAndHandupItemVo item : items) {
            if (item != null && item.getUserVo() != null) {
                if (uid == item.getUserVo().getUid())
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a uid with no entry. Entries from loadData and invite notifications carry
     * the flag as true; entries from an invite list carry whatever the list says.
     */
    public boolean isInviteVideo(int uid) {
        TGroupActiveUserVo activeUserVo = activeUserMap.get(uid);
        if (activeUserVo != null) {
            return activeUserVo.isInviteVideo();
        } else {
            return false;
        }
    }

    public boolean hasSelfVideo() {
         if (selfVideoUser != null) {
             return true;
         }
         return false;
     }

    /**
     * Calling previousIndex right after next gives the index of the matching row. Returns 0 when
     * no row matches.
     */
    public int getMicIndex(int uid){
        for (ListIterator iter= items.listIterator();iter.hasNext();) {
            if(((TGroupMicAndHandupItemVo)iter.next()).getUserVo().getUid()==uid){
                return iter.previousIndex();
            }
        }
        return 0;
    }

}
