package app.core;

import android.support.annotation.Nullable;

import io.reactivex.Observable;

import com.ralnotor.module.GroupCoreModuleObserver;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupSelfInfo;

import android.support.annotation.NonNull;

public interface GroupService2 {

    /**
     * 打开直播间
     *
     * @param groupId 群组id
     */
    void open(long groupId);

    /**
     * 关闭直播间
     *
     * @param groupId 群组id
     */
    void close (long groupId);

    /**
     * 判断直播间是否开启
     *
     * @param groupId 群组id
     */
    boolean isOpen(long groupId);

    /**
     * 获取当前群组
     *
     * @return 群组
     */
    @Nullable
    Group getGroup(@Nullable Long groupId);

    /**
     * 获取群组基本信息
     *
     * @param groupId 群组id
     * @return 群组基本信息
     */
    @Nullable
    GroupInfo getGroupInfo(@Nullable Long groupId);

    @Nullable
    GroupSelfInfo getGroupSelfInfo(@Nullable Long groupId);

    /**
     * Takes three int codes besides the power; as with the other power checks, groupId may be
     * null.
     */
    boolean has2DPower(@Nullable Long groupId, int op, int rc, int power);

    /**
     * 判断群组功能是否可用
     *
     * @param groupId 群组ID
     * @return 是否可用
     */
    boolean hasShowPower(@Nullable Long groupId);

    boolean hasCCRatingPower(@Nullable Long groupId);

    boolean hasPower(@Nullable Long groupId, int power);

    boolean hasPowerFlag(@Nullable Long groupId, int power);

    @Nullable
    ActivityInfo getActivityInfo(@Nullable Long groupId);

    /**
     * 订阅直播间信息
     *
     * @return 订阅
     */
    @NonNull
    Observable<GroupStatusEvent> openObservable(long groupId);

    //region 事件监听
    void observeGroup(long groupId, @Nullable OnGroupCallback callback);

    /**
     * The workflow callback may be null, as may the callback passed to observeGroup.
     */
    void observeGroupWorkflow(long groupId, @Nullable GroupWorkflowListener gWorkflow);

    /**
     * 添加模块状态监听
     *
     * @param groupCoreModuleObserver 模块观察者
     * @return 观察者id
     */
    int addObserver(@Nullable GroupCoreModuleObserver groupCoreModuleObserver);

    /**
     * 获取群状态
     *
     * @param groupId  开启群组id
     * @param callback 回调
     */

    void fetchGroup(long groupId, @Nullable OnGroupCallback callback);

    /**
     * 获取群状态
     *
     * @param groupId   开启群组id
     * @param gWorkflow 流程回调
     */
    void fetchGroupWorkflow(long groupId, @Nullable GroupWorkflowListener gWorkflow);

    /**
     * 打开群组
     *
     * @param groupId       开启群组id
     * @param startLiveFlow 是否触发直播流
     * @param callback      回调
     */
    void openGroupWithCallback(long groupId, @Nullable OnGroupCallback callback, boolean startLiveFlow);

    /**
     * 注册直播间状态变化回调
     *
     * @param groupId   群组id
     * @param gWorkflow 回调
     */
    void registerWorkflow(long groupId, @Nullable GroupWorkflowListener gWorkflow);

    /**
     * 删除某个模块观察者
     *
     * @param observerId 观察者id
     */
    void removeObserver(@Nullable Integer observerId);

    /**
     * 数据初始化
     *
     * @param gObserver 群组模块观察者
     * @param gWorkflow 群组模块状态观察者
     * @param lLiveStatus 群组模块直播状态分发
     * @param flowNotify 流程通知
     */
    void initializeWithObserver(@Nullable GroupCoreModuleObserver gObserver, @Nullable GroupWorkflowListener gWorkflow, @Nullable GroupLiveStatus lLiveStatus,
                                @NonNull OnFlowNotify flowNotify);

    /**
     * 数据初始化
     */
    void initialize();
    //endregion

    /**
     * 切换为后台
     */
    void removeAllObservers();

    /**
     * 切换为前台
     */
    void switchActive();

}
