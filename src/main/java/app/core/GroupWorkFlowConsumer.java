/*
 * Turns GroupStatusEvent objects into calls on one optional GroupWorkflowListener, choosing the
 * method by the event's integer type. It implements the raw RxJava Consumer, so the Object
 * overload casts each item and hands it to the typed overload. An item that is not a
 * GroupStatusEvent throws ClassCastException.
 */
package app.core;

import android.support.annotation.Nullable;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 按事件类型把群组事件分发给流程回调
 */
public final class GroupWorkFlowConsumer implements Consumer {

    /**
     * May be null. Every dispatch branch checks it, so a null listener makes this consumer drop
     * all events.
     */
    private final
    @Nullable
    GroupWorkflowListener proxyGroupWorkflow;

    public GroupWorkFlowConsumer(@Nullable GroupWorkflowListener proxyGroupWorkflow) {
        this.proxyGroupWorkflow = proxyGroupWorkflow;
    }

    @Override
    public void accept(Object event) {
        accept((GroupStatusEvent) event);
    }

    @Nullable
    public final GroupWorkflowListener getProxyGroupWorkflow() {
        return this.proxyGroupWorkflow;
    }

    public void accept(@NonNull GroupStatusEvent event) {
        // Types 1 to 5 map to onAdd, onRemove, onUpdate, onChange and onClose. Each call passes
        // the group and user id, and every method but onClose also gets one field specific to its
        // type. Any other type value is ignored without error.
        switch(event.getEventType()) {
            case 1:
                if (proxyGroupWorkflow != null) {
                    this.proxyGroupWorkflow.onAdd(event.getGroupId(), event.getUserId(), event.getExtra());
                }
                break;
            case 2:
                if (proxyGroupWorkflow != null) {
                    this.proxyGroupWorkflow.onRemove(event.getGroupId(), event.getUserId(), event.getAction());
                }
                break;
            case 3:
                if (proxyGroupWorkflow != null) {
                    this.proxyGroupWorkflow.onUpdate(event.getGroupId(), event.getUserId(), event.getMask());
                }
                break;
            case 4:
                if (proxyGroupWorkflow != null) {
                    this.proxyGroupWorkflow.onChange(event.getGroupId(), event.getUserId(), event.getDetail());
                }
                break;
            case 5:
                if (proxyGroupWorkflow != null) {
                    this.proxyGroupWorkflow.onClose(event.getGroupId(), event.getUserId());
                }
        }

    }
}
