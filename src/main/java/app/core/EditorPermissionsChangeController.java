package app.core;

import android.app.Activity;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ties the rich text editor to its group and finishes the editor activity once the group is dismissed.
 */
@Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/comment/ui/EditorPermissionsChangeController;", "", "activity", "Landroid/app/Activity;", "intentOption", "Lcom/quavivik/ralnotor/bridge/router/model/RichTextEditorIntentOption;", "(Landroid/app/Activity;Lcom/quavivik/ralnotor/bridge/router/model/RichTextEditorIntentOption;)V", "getActivity", "()Landroid/app/Activity;", "setActivity", "(Landroid/app/Activity;)V", "getIntentOption", "()Lcom/quavivik/ralnotor/bridge/router/model/RichTextEditorIntentOption;", "bindAddOrDelMuteNotify", "", "bindBlack", "bindGroupDismissed", "bindkickoff", "destroy", "ralnotor_comment_release"}, d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\b\u0010\r\u001a\u00020\u000eH\u0002J\u0006\u0010\u000f\u001a\u00020\u000eJ\b\u0010\u0010\u001a\u00020\u000eH\u0002J\b\u0010\u0011\u001a\u00020\u000eH\u0002J\u0006\u0010\u0012\u001a\u00020\u000eR\u001a\u0010\u0002\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\u0013"}, k = 1)
public final class EditorPermissionsChangeController {
    
    @NotNull()
    private Activity activity;
    @NotNull()
    private final RichTextEditorIntentOption intentOption;
    
    public EditorPermissionsChangeController(@NotNull()
    Activity activity, @NotNull()
    RichTextEditorIntentOption intentOption) {
        super();
        this.activity = activity;
        this.intentOption = intentOption;
        bindkickoff();
        bindGroupDismissed();
        bindBlack();
    }
    
    /**
     * 获取正在使用的 {@link RichTextEditorIntentOption}
     */
    @NotNull()
    public final RichTextEditorIntentOption getIntentOption() {
        return intentOption;
    }
    
    /**
     * 调用改控制器的 {@link Activity}
     */
    @NotNull()
    public final Activity getActivity() {
        return activity;
    }
    
    public final void setActivity(@NotNull()
    Activity activity) {
        this.activity = activity;
    }
    
    private final void bindGroupDismissed() {
        ProxyFactory.getInstance().getGroupProxy().addGroupNotifyListener(intentOption.getBusinessId(), new NotifyCallback<GroupNotifyInfo>() {
            @Override
            public void onNotify(@Nullable GroupNotifyInfo info) {
                if (info != null && info.getNotifyType() == GroupNotifyInfo.NotifyType.Close
                        && !EditorPermissionsChangeController.this.getActivity().isFinishing()) {
                    EditorPermissionsChangeController.this.getActivity().finish();
                }
            }
        });
    }
    
    public final void bindBlack() {
    }
    
    private final void bindkickoff() {
    }
    
    private final void bindAddOrDelMuteNotify() {
        ProxyFactory.getInstance().getTGroupProxy().addMuteNotifyListener(intentOption.getBusinessId(), MuteNotifyCallback.INSTANCE);
    }
    
    public final void destroy() {
        ProxyFactory.getInstance().getGroupProxy().removeGroupNotifyListener(intentOption.getBusinessId());
    }
}
