package app.core;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.CollectionsKt;

@kotlin.Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/comment/utils/RichTextEditorWatcher;", "Lcom/quavivik/ralnotor/comment/utils/RichTextItemWatcher$WatcherCheckBlock;", "()V", "checkBlock", "Lcom/quavivik/ralnotor/comment/utils/RichTextEditorWatcher$CheckBlock;", "getCheckBlock", "()Lcom/quavivik/ralnotor/comment/utils/RichTextEditorWatcher$CheckBlock;", "setCheckBlock", "(Lcom/quavivik/ralnotor/comment/utils/RichTextEditorWatcher$CheckBlock;)V", "contentReallyChange", "", "mItems", "", "Lcom/quavivik/ralnotor/comment/utils/RichTextItemWatcher;", "textChange", "bindViews", "", "views", "", "Landroid/widget/EditText;", "([Landroid/widget/EditText;)V", "getUserContentReallyChange", "onWatcherCheckBlockCallback", "watcher", "setUserContentReallyChange", "CheckBlock", "ralnotor_comment_release"}, d1 = {"\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000b\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0011\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\u00002\u00020\u0001:\u0001\u0019B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001f\u0010\u000f\u001a\u00020\u00102\u0012\u0010\u0011\u001a\n\u0012\u0006\b\u0001\u0012\u00020\u00130\u0012\"\u00020\u0013\u00a2\u0006\u0002\u0010\u0014J\u0006\u0010\u0015\u001a\u00020\nJ\u0010\u0010\u0016\u001a\u00020\u00102\u0006\u0010\u0017\u001a\u00020\rH\u0016J\u0006\u0010\u0018\u001a\u00020\u0010R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001a"}, k = 1)
public final class RichTextEditorWatcher implements RichTextItemWatcher.WatcherCheckBlock {


    /**
     * 使用者获取当次change回调们
     * 当这个 {@param checkBlock} 回调成功，表示起码有一个改变成功了
     */
    @Nullable private RichTextEditorWatcher.CheckBlock checkBlock;

    public final void setCheckBlock(@Nullable CheckBlock checkBlock) {
        this.checkBlock = checkBlock;
    }

    @Nullable
    public final CheckBlock getCheckBlock() {
        return checkBlock;
    }

    private List<RichTextItemWatcher> mItems;
    private boolean userContentReallyChange;
    private boolean contentReallyChange;


    public final void bindViews(@NotNull EditText... views) {
        Intrinsics.checkParameterIsNotNull(views, "views");
        // wrap each view in a watcher that reports back to this editor watcher
        List<RichTextItemWatcher> watchers = new ArrayList<>(views.length);
        for (EditText view : views) {
            watchers.add(new RichTextItemWatcher(view, this));
        }
        this.mItems.addAll(CollectionsKt.toList(watchers));

    }

    /**
     *  这里表示用户真的操作了数据，而不是只构成
     */
    public final boolean getUserContentReallyChange() {
        return (this.userContentReallyChange ? true : this.contentReallyChange);
    }

    public final void setUserContentReallyChange() {
        this.userContentReallyChange = true;
    }

    @Override
    public void onWatcherCheckBlockCallback(@NotNull RichTextItemWatcher watcher) {
        Intrinsics.checkParameterIsNotNull(watcher, "watcher");
        this.contentReallyChange = true;
        if (this.checkBlock != null) {
            this.checkBlock.onCheck(this.mItems);
        }
    }

    public RichTextEditorWatcher() {
        super();
        this.mItems = new ArrayList<>();
    }


    @kotlin.Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/comment/utils/RichTextEditorWatcher$CheckBlock;", "", "onCheck", "", "views", "", "Lcom/quavivik/ralnotor/comment/utils/RichTextItemWatcher;", "ralnotor_comment_release"}, d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0016\u0010\u0002\u001a\u00020\u00032\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005H&\u00a8\u0006\u0007"}, k = 1)
    public interface CheckBlock {
        void onCheck(@NotNull List<RichTextItemWatcher> views);
    }
}
