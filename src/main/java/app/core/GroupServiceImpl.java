/*
 * A single shared object in front of the group core module taken from ModuleSupport. Lookups find
 * a group by id and read its self info, power, rating manager or activity from it, giving null or
 * false when any step is missing. One GroupSubject per group id lives in a shared map, guarded by
 * the map's own monitor: openObservable creates subjects lazily and openGroupWithCallback closes
 * and drops them. A lifecycle listener registered in the static block resets every mapped subject
 * when the app goes to the background or the connection closes.
 */
package app.core;

import io.reactivex.Observable;

import com.ralnotor.kernel.support.ModuleSupport;
import com.ralnotor.module.GroupCoreModule;
import com.ralnotor.module.GroupCoreModuleObserver;
import com.ralnotor.module.group.Activity;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupPower;
import com.ralnotor.module.group.GroupRatingManager;
import com.ralnotor.module.group.GroupSelfInfo;
import com.quavivik.ralnotor.account.notify.ListenerPriority;

import java.util.Collection;
import java.util.HashMap;

public final class GroupServiceImpl implements GroupService2 {

    /**
     * Holds the id returned by addObserver in initializeWithObserver, so switchActive can detach
     * that observer; while it is still null, switchActive does nothing.
     */
    private static Integer proxyObserverId;
    /**
     * Set by open and cleared by initialize, so initialize only resets and unregisters the flow
     * listener after an open.
     */
    private static boolean flowServiceRegistered;
    private static GroupLiveStatus proxyGroupWorkflow;
    private static OnFlowNotify proxyFlowNotify;
    private static GroupWorkflowListener proxyLiveStatus;

    public static final GroupServiceImpl instance;

    private static final GroupCoreModule groupCoreModule;

    /**
     * Keyed by group id; every access synchronizes on this map, including the lifecycle callbacks,
     * because HashMap itself is not thread-safe.
     */
    private static final HashMap<Long, GroupSubject> groupSubjects;

    private static final GroupSubject.GroupModuleProvider groupModuleProxy;

    private GroupServiceImpl() {
    }


    @Override
    public void initializeWithObserver(final GroupCoreModuleObserver gObserver,
                                       final
                                       GroupWorkflowListener lLiveStatus, GroupLiveStatus gWorkflow, final
                                       OnFlowNotify flowNotify) {
        // These statics are read later: proxyLiveStatus when a subject is first created,
        // proxyFlowNotify by open and initialize.
        proxyLiveStatus = lLiveStatus;
        proxyGroupWorkflow = gWorkflow;
        proxyFlowNotify = flowNotify;
        proxyObserverId = addObserver(gObserver);
    }

    private Activity getActivity(final Long groupId) {
        final Group group = getGroup(groupId);
        return group != null ? group.getActivity() : null;
    }

    private GroupPower getPower(final Long groupId) {
        final Group group = getGroup(groupId);
        return group != null ? group.getPower() : null;
    }

    private GroupRatingManager getRatingManager(Long groupId) {
        Group group = getGroup(groupId);
        return group != null ? group.getRatingManager() : null;
    }

    @Override
    public Group getGroup(final Long groupId) {
        if (groupId == null) {
            return null;
        }
        // The boxed id is narrowed to int for the module lookup, so ids outside int range wrap;
        // for example 4294967297L becomes 1.
        return groupCoreModule.getGroupById((int) (long) groupId);
    }

    @Override
    public void switchActive() {
        removeObserver(proxyObserverId);
    }

    @Override
    public GroupSelfInfo getGroupSelfInfo(final Long groupId) {
        final Group group = getGroup(groupId);
        return group != null ? group.getSelfInfo() : null;
    }

    /**
     * A manager holds identity 1, 2 or 3 in the group, as the group pages rule; no self info means
     * no manager.
     */
    public boolean isGroupManager(final Long groupId) {
        final GroupSelfInfo selfInfo = getGroupSelfInfo(groupId);
        if (selfInfo == null || selfInfo.getUser() == null) {
            return false;
        }
        final short identity = selfInfo.getUser().getIdentity();
        return identity == 1 || identity == 2 || identity == 3;
    }

    @Override
    public GroupInfo getGroupInfo(final Long groupId) {
        final Group group = getGroup(groupId);
        return group != null ? group.getInfo() : null;
    }

    @Override
    public ActivityInfo getActivityInfo(final Long groupId) {
        final Activity activity = getActivity(groupId);
        return activity != null ? activity.getInfo() : null;
    }

    @Override
    public boolean hasPowerFlag(final Long groupId, final int flag) {
        final GroupPower power = getPower(groupId);
        return power != null && power.hasPower(flag);
    }

    /**
     * Despite the name, this asks the power object for hasShowPower with the operator id, while
     * hasPowerFlag above uses hasPower; a missing group or power gives false.
     */
    @Override
    public boolean hasPower(final Long groupId, final int operatorId) {
        final GroupPower power = getPower(groupId);
        return power != null && power.hasShowPower(operatorId);
    }

    @Override
    public boolean has2DPower(Long groupId, int receiverId, int operatorId, int mask) {
        GroupPower power = getPower(groupId);
        return power != null && power.has2DPower(receiverId, operatorId, mask);
    }

    @Override
    public boolean hasCCRatingPower(Long groupId) {
        GroupRatingManager ratingManager = getRatingManager(groupId);
        boolean result = ratingManager != null && ratingManager.hasPower();
        // The result is logged on every call, false included.
        Logger.d("GroupServiceImpl", "hasCCRatingPower: result = " + result);
        return result;
    }

    /**
     * Despite the name, this returns whether the group reports itself open; an unknown id gives
     * false.
     */
    @Override
    public boolean hasShowPower(final Long groupId) {
        final Group group = getGroup(groupId);
        return group != null && group.isOpen();
    }

    @Override
    public void observeGroup(final long groupId, final OnGroupCallback callback) {
        // The second consumer is passed as the error handler of the RxJava subscribe; the returned
        // Disposable is not kept, so the subscription runs until the stream ends.
        openObservable(groupId).subscribe(new GroupCallbackConsumer(callback),
                GroupAuxConsumer.DEFAULT);
    }

    @Override
    public Observable<GroupStatusEvent> openObservable(final long groupId) {
        // Look-up, create and put happen under one lock, so concurrent callers for the same id
        // share one subject. The live-status listener is attached only when the subject is
        // created, so a later initializeWithObserver does not reach subjects that already exist.
        synchronized (groupSubjects) {
            GroupSubject subject = groupSubjects.get(groupId);
            if (subject == null) {
                subject = new GroupSubject(groupModuleProxy);
                groupSubjects.put(groupId, subject);
                subject.setLiveStatus(proxyLiveStatus);
            }
            return subject.observe(groupId);
        }
    }

    @Override
    public void observeGroupWorkflow(final long groupId, final GroupWorkflowListener lLiveStatus) {
        final Activity activity = getActivity(groupId);
        if (null != activity) {
            // With no group or no activity for the id, nothing opens and the listener is never
            // called.
            activity.open(new ActivityOpenListener(groupId,lLiveStatus));
        }
    }

    @Override
    public void registerWorkflow(final long groupId, final GroupWorkflowListener lLiveStatus) {
        final Activity activity = getActivity(groupId);
        if (null != activity) {
            // Despite the method's name, this closes the group's activity; a missing activity
            // means the listener is never called.
            activity.close(new ActivityCloseListener(groupId,lLiveStatus));
        }
    }

    @Override
    public void fetchGroup(final long groupId, final OnGroupCallback callback) {
        // Delegates with the flag false; the outcome comes back through the callback as a status
        // event.
        openGroupWithCallback(groupId, callback, false);
    }

    @Override
    public void openGroupWithCallback(final long groupId, final OnGroupCallback callback,
            final boolean joke) {
        synchronized (groupSubjects) {
            GroupSubject subject = groupSubjects.get(groupId);
            // status 9 when the subject was closed and removed, 6 otherwise
            int status = 6;
            // Only a close that returns true removes the entry; a subject whose close returns
            // false stays mapped, and the event still reports 6.
            if (subject != null && subject.close(groupId)) {
                groupSubjects.remove(groupId);
                status = 9;
            }
            if (callback != null) {
                // The callback runs while the map lock is held, so it sees the map after any
                // removal.
                callback.onNext(new GroupStatusEvent(status, groupId, 0));
            }
        }
    }

    @Override
    public int addObserver(final GroupCoreModuleObserver groupCoreModuleObserver) {
        return groupCoreModule.addObserver(groupCoreModuleObserver);
    }

    @Override
    public void removeObserver(final Integer observerId) {
        // A null id, for example before initializeWithObserver has run, is ignored.
        if (observerId != null) {
            groupCoreModule.removeObserver(observerId);
        }
    }

    @Override
    public void removeAllObservers() {
        groupCoreModule.removeAllObservers();
    }

    @Override
    public void open(final long groupId) {
        // Each step checks for null on its own; the registered flag is set even when no flow
        // listener was supplied.
        if (proxyFlowNotify != null) {
            proxyFlowNotify.initGroupId(groupId);
        }
        if (proxyFlowNotify != null) {
            proxyFlowNotify.registerListener();
        }
        flowServiceRegistered = true;
    }

    @Override
    public void initialize() {
        if (!flowServiceRegistered) {
            return;
        }
        if (proxyFlowNotify != null) {
            // The group id is reset to 0 before the listener is unregistered, matching the order
            // open uses in reverse.
            proxyFlowNotify.initGroupId(0L);
        }
        if (proxyFlowNotify != null) {
            proxyFlowNotify.unregisterListener();
        }
        flowServiceRegistered = false;
    }

    @Override
    public void close(final long groupId) {
        final Group group = getGroup(groupId);
        if (null != group) {
            // With no group for the id, nothing closes and no listener is created.
            group.close(new GroupCloseListener(groupId));
        }
    }

    @Override
    public void fetchGroupWorkflow(final long groupId, final GroupWorkflowListener lLiveStatus) {
        final Group group = getGroup(groupId);
        if (null != group) {
            // With no group for the id, the group is not opened and the listener is never called.
            group.open(new GroupOpenListener(groupId,lLiveStatus));
        }
    }

    @Override
    public boolean isOpen(final long groupId) {
        synchronized (groupSubjects) {
            final GroupSubject groupSubject = groupSubjects.get(groupId);
            // A subject that openGroupWithCallback has removed, or one never opened, reports
            // false.
            return groupSubject != null && groupSubject.isReady();
        }
    }

    static {
        // Runs first in the static initializer; the constructor is empty, so it does not depend on
        // the fields assigned after it.
        instance = new GroupServiceImpl();
        groupCoreModule = ModuleSupport.INSTANCE.getGroupModule();
        groupSubjects = new HashMap();
        // Registered at the lowest priority. Background and close both reset every mapped subject
        // under the map lock, so no subject keeps stale state across a reconnect; foreground only
        // logs.
        final PrioritizedLifecycleListener listener = new PrioritizedLifecycleListener(ListenerPriority.LOWEST) {
            @Override
            public void onForeground() {
                Logger.d("GroupServiceImpl", "connected");
            }

            @Override
            public void onBackground() {
                Logger.d("GroupServiceImpl", "connectIng");
                synchronized (GroupServiceImpl.groupSubjects) {
                    final Collection<GroupSubject> collection = GroupServiceImpl.groupSubjects.values();
                    for (final GroupSubject subject : collection) {
                        subject.resetState();
                    }
                }
            }

            @Override
            public void onClose() {
                Logger.d("GroupServiceImpl", "connectBroken");
                synchronized (GroupServiceImpl.groupSubjects) {
                    final Collection<GroupSubject> collection = GroupServiceImpl.groupSubjects.values();
                    for (final GroupSubject subject : collection) {
                        subject.resetState();
                    }
                }
            }
        };
        // Registration happens once, when the class is initialized.
        ListenerManager.getInstance().addLifecycleListener(listener);
        // Handed to each new GroupSubject, so every subject reaches the same shared core module.
        groupModuleProxy = new GroupSubject.GroupModuleProvider() {
            @Override
            public GroupCoreModule getGroupCoreModule() {
                return GroupServiceImpl.groupCoreModule;
            }
        };
    }
}
