/*
 * A process-wide singleton that shows at most one floating live-flow window and, separately, an
 * intro window. All state is static and shared; createFlow, updateFlow, destroyFlow, visibleFlow
 * and invisibleFlow hold one ReentrantLock and branch on mDisplaying to build, update or tear down
 * the window. Creating registers a close-system-dialogs receiver, builds the layout and presenter,
 * and subscribes to the group's status observable; destroying undoes these, asks GroupServiceImpl
 * to fetch the group with an optional callback, and clears the subscription. Enter and close taps
 * on the layout go to private handlers, and each tap also sends a BI click event.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.live.flow.receiver.FlowWatcherReceiver;
import com.quavivik.ralnotor.live.flow.view.FlowIntroLayout;
import com.quavivik.ralnotor.live.flow.view.FlowLiveLayout;
import com.quavivik.ralnotor.model.business.GroupVo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public final class FlowServiceImpl implements FlowService {
    private static final String TAG = "FlowServiceImpl";

    /**
     * The private constructor keeps this the sole instance, although every field is static.
     */
    public static final FlowServiceImpl INSTANCE = new FlowServiceImpl();
    
    private static FlowWatcherReceiver mReceiver;
    /**
     * Held weakly so the window does not keep the Context alive; destroyFlow skips unregistering
     * the receiver if the context has been collected.
     */
    private static WeakReference<Context> mContextReference;
    private static FlowPresenter mPresenter;
    private static FlowIntroPresenter mIntroPresenter;
    /**
     * True from the createFlow call that builds the window until the next destroyFlow; the locked
     * flow methods decide what to do from it.
     */
    private static boolean mDisplaying;
    private static boolean mIntroDisplaying;
    /**
     * Holds the group status subscription made in createFlow; destroyFlow clears it, which
     * disposes the subscription but leaves the container usable for the next window.
     */
    private static CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Group of the displayed window, 0 when none is shown or the model has no group id;
     * flowDisplaying treats 0 as matching any group.
     */
    private static long groupId;
    /**
     * Reentrant, which lets createFlow call updateFlow while it already holds the lock.
     */
    private static final ReentrantLock lock = new ReentrantLock();

    private FlowServiceImpl() {
        super();
    }
    
    /**
     * Wraps the private createFlow with a callback that routes enter and close taps to the
     * handlers below and reports each tap as a BI event.
     */
    @Override
    public void createFlow(@NotNull Context context, @Nullable FlowModel model) {
        createFlow(context, model, new FlowCallback() {
            @Override
            public void onEnterAction() {
                INSTANCE.onEnterAction(context, model);

                // A null model or null group id becomes 0, so the event always carries a groupid
                // parameter.
                Number reportGroupId = model != null ? model.getGroupId() : null;
                if (reportGroupId == null) {
                    reportGroupId = 0;
                }
                BIReportBuilder.create()
                    .initEvent(context, "levitated_sphere_click")
                    .addParam("userid", AccountLoginManager.getInstance().getUserId())
                    .addParam("source", "android")
                    .addParam("groupid", reportGroupId)
                    .sendEvent();
            }

            @Override
            public void onCloseAction() {
                INSTANCE.onCloseAction(context, model);

                // Same fallback as for the enter event: a missing group id is reported as 0.
                Number reportGroupId = model != null ? model.getGroupId() : null;
                if (reportGroupId == null) {
                    reportGroupId = 0;
                }
                BIReportBuilder.create()
                    .initEvent(context, "levitated_sphere_close")
                    .addParam("userid", AccountLoginManager.getInstance().getUserId())
                    .addParam("source", "android")
                    .addParam("groupid", reportGroupId)
                    .sendEvent();
            }
        });
    }

    /**
     * With flag N set this only closes the window; otherwise it marks an evaluation as present,
     * may show the rating page, closes the window with workflow re-registration and resets
     * FlowManager.
     */
    private void onCloseAction(Context context, FlowModel model) {
        LogUtils.info(TAG, "onCloseAction...");
        if (AppState.getInstance().isFlagN()) {
            manualCloseFlow(model != null && model.getGroupId() != null ? model.getGroupId() : 0, false);
        } else {
            // 设置课测存在
            EvaluateStatusManager.getInstance().setEvaluating(true);
            GroupService groupService = ServiceLocator.getInstance().getLogRepository();

            boolean isMiniClass = false;
            GroupVo groupVo = groupService.getFullGroup(model != null && model.getGroupId() != null ? model.getGroupId() : 0);
            // A missing group or group type 4 counts as not a mini class; any other type counts as
            // one.
            if (groupVo == null || groupVo.getGroupType() == 4) {
                isMiniClass = false;
            } else {
                isMiniClass = true;
            }

            String contentId = EvaluateStatusManager.getInstance().getContentId();
            LogUtils.info(TAG, "contentId: " + contentId);
            // Default of 15 minutes, 900000 ms; when settings exist it is replaced by their
            // popBoxTime in seconds, e.g. 600 becomes 600000 ms.
            long popBoxTime = 15 * 60 * 1000;
            // 拉取课程信息
            ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(model != null ? model.getGroupId() : null);
            if (activityInfo != null
                    && activityInfo.getLiveInfo() != null
                    && activityInfo.getLiveInfo().getSettings() != null) {
                popBoxTime = activityInfo.getLiveInfo().getSettings().getPopBoxTime() * 1000L;
            }
            // With no stored content id, the live info's id is taken and stored, so the
            // getContentId call used for the report below returns it.
            if (TextUtils.isEmpty(contentId)) {
                contentId = activityInfo != null && activityInfo.getLiveInfo() != null ? activityInfo.getLiveInfo().getContentId() : null;
                EvaluateStatusManager.getInstance().setContentId(contentId);
            }

            // The rating page is reported only when the group has the rating power, is a mini
            // class, has a content id and has not been reported yet, and
            // FlowManager.canShow(popBoxTime) also allows it.
            if (GroupServiceImpl.instance.hasCCRatingPower(model != null && model.getGroupId() != null ? model.getGroupId() : 0)
                    && isMiniClass
                    && !TextUtils.isEmpty(contentId) && !EvaluateStatusManager.getInstance().isReported()) {
                if (FlowManager.canShow(popBoxTime)) {
                    EventReporter eventReporter = ServiceRegistry.getInstance().get(EventReporter.class);
                    if (eventReporter != null) {
                        eventReporter.reportPage(context, EvaluateStatusManager.getInstance().getContentId());
                    }
                }
            }

            manualCloseFlow(model != null && model.getGroupId() != null ? model.getGroupId() : 0, true);

            FlowManager.reset();
            FlowManager.setSource("live");
        }
    }

    /**
     * Stops media and marks it for recovery before closing. The group id is passed in rather than
     * read from groupId, which destroyFlow sets to 0.
     */
    private void manualCloseFlow(long closeGroupId, boolean switchInactive) {
        MediaServiceImpl.INSTANCE.destroy();
        MediaServiceImpl.INSTANCE.setMediaRecovery(true);

        destroyFlow(new OnGroupCallback() {
            @Override
            public void onNext(@Nullable GroupStatusEvent event) {
                // status type 9 needs no re-registration
                if(event != null && event.getStatus() == 9){
                    return;
                }
                // Only the close-tap path that is not under flag N passes true, so only that path
                // registers the workflow again.
                if(switchInactive){
                    GroupServiceImpl.instance.registerWorkflow(closeGroupId,null);
                }
            }
        });
    }

    /**
     * Opens the group's detail with the flag set; nothing happens if no LessonNavigator is
     * registered.
     */
    private void onEnterAction(Context context, FlowModel model) {
        LogUtils.info(TAG, "onEnterAction...");
        LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        if (lessonNavigator != null) {
            lessonNavigator.openDetailWithFlag(context, model != null && model.getGroupId() != null ? model.getGroupId() : 0, true);
        }
    }
    
    private void createFlow(@NotNull Context context,
                                                @Nullable FlowModel model,
                                                @NotNull FlowCallback callback) {
        lock.lock();
        try {
            // The first call builds the window; a call while one is displayed only switches the
            // group and updates the existing view.
            if (!mDisplaying) {
                mDisplaying = true;
                mContextReference= new WeakReference<>(context);
                mReceiver = new FlowWatcherReceiver();
                groupId = model != null && model.getGroupId() != null ? model.getGroupId() : 0;
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                // destroyFlow unregisters this receiver; Android throws IllegalArgumentException
                // when unregistering a receiver that was never registered, so registration and the
                // mDisplaying flag change together.
                context.registerReceiver(mReceiver, filter);
                FlowLiveLayout view = new FlowLiveLayout(context);
                view.setCallback(callback);
                mPresenter = new FlowPresenter(view);
                if (mPresenter != null) {
                    mPresenter.createFlow(context, model);
                }
                // The event and error handlers do nothing; the subscription stays open until
                // destroyFlow clears mDisposable.
                mDisposable.add(GroupServiceImpl.instance
                        .openObservable(groupId)
                        .compose(RxTransformers.executorTransformer())
                        .subscribe(new Consumer<GroupStatusEvent>() {
                            @Override
                            public void accept(GroupStatusEvent groupModel) throws Exception {
                                // events are ignored here
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // errors are ignored here
                            }
                        }));
                LogUtils.info(TAG, "createFlow: success");
            } else {
                groupId = model != null && model.getGroupId() != null ? model.getGroupId() : 0;
                updateFlow(model);
                LogUtils.info(TAG, "createFlow: flow has been created before invoke function of createFlow()");
            }

            // Runs in both branches, so every createFlow call records the current groupId and
            // marks the app active.
            AppState.getInstance().setStartTime(groupId);
            AppState.getInstance().setActive(true);
        } finally {
            lock.unlock();
        }
    }
    
    @Override
    public void updateFlow(@Nullable FlowModel model) {
        lock.lock();
        try {
            if (mDisplaying) {
                groupId = model != null && model.getGroupId() != null ? model.getGroupId() : 0;
                if (mPresenter != null) {
                    mPresenter.updateFlow(model);
                }
                FlowStatus status = model != null ? model.getStatus() : null;
                LogUtils.info(TAG, "updateFlow: status = " + (status != null ? status.name() : null));
            } else {
                LogUtils.warn(TAG, "updateFlow: status error mDisplaying:" + mDisplaying);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void destroyFlow() {
        destroyFlow(null);
    }

    @Override
    public void destroyFlow(@Nullable final OnGroupCallback call) {
        lock.lock();
        try {
            if (mDisplaying) {
                GroupServiceImpl.instance.initialize();
                GroupServiceImpl.instance.fetchGroup(groupId, call);
                mDisplaying = false;
                groupId = 0;
                if (mReceiver != null && mContextReference != null) {
                    Context context = mContextReference.get();
                    if (context != null) {
                        context.unregisterReceiver(mReceiver);
                    }
                }
                if (mPresenter != null) {
                    mPresenter.destroyFlow();
                }

                mReceiver = null;
                mPresenter = null;
                mContextReference = null;
                LogUtils.info(TAG, "destroyFlow: success");

                // Disposes the status subscription opened in createFlow.
                mDisposable.clear();
            } else {
                LogUtils.info(TAG, "destroyFlow: flow has been destroyed before invoke function of destroyFlow()");
            }
            // Runs even when nothing was displayed, so after any destroy the start time is -1 and
            // the app is inactive.
            AppState.getInstance().setStartTime(-1L);
            AppState.getInstance().setActive(false);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void visibleFlow() {
        lock.lock();
        try {
            if (mDisplaying) {
                if (mPresenter != null) {
                    mPresenter.visibleFlow();
                }
                LogUtils.info(TAG, "visibleFlow: success");
            } else {
                LogUtils.warn(TAG, "visibleFlow: flow has not been created");
            }
        } finally {
            lock.unlock();
        }
    }
    
    @Override
    public void invisibleFlow() {
        lock.lock();
        try {
            if (mDisplaying) {
                if (mPresenter != null) {
                    mPresenter.invisibleFlow();
                }
                LogUtils.info(TAG, "invisibleFlow: success");
            } else {
                LogUtils.warn(TAG, "invisibleFlow: flow has not been created");
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void displayFlowIntro(@NotNull Context context) {
        mIntroDisplaying = true;
        FlowIntroLayout view = new FlowIntroLayout(context);
        view.setCallback(new FlowIntroCallback() {
            @Override
            public void onCloseAction() {
                mIntroDisplaying = false;
                if (mIntroPresenter != null) {
                    mIntroPresenter.destroyFlowIntro();
                }
                mIntroPresenter = null;
            }
        });
        mIntroPresenter = new FlowIntroPresenter(view);
        if (mIntroPresenter != null) {
            mIntroPresenter.createFlowIntro(context);
        }
    }

    /**
     * E.g. with group 42 displayed, ids 42 and 0 give true and 7 gives false; with no window every
     * id gives false.
     */
    @Override
    public boolean flowDisplaying(long id) {
        // 0 asks whether any group's flow is displaying.
        return mDisplaying && (id == 0 || groupId == id);
    }

    @Override
    public long flowGroupId() {
        return groupId;
    }

    @Override
    public boolean introDisplaying() {
        return mIntroDisplaying;
    }
    
}
