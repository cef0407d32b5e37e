package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 这里我是以某一个EditText的输入监听来表示一个段落属性。
 */
@kotlin.Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/comment/utils/RichTextItemWatcher;", "Landroid/text/TextWatcher;", "watchView", "Landroid/widget/EditText;", "checkCallback", "Lcom/quavivik/ralnotor/comment/utils/RichTextItemWatcher$WatcherCheckBlock;", "(Landroid/widget/EditText;Lcom/quavivik/ralnotor/comment/utils/RichTextItemWatcher$WatcherCheckBlock;)V", "getCheckCallback", "()Lcom/quavivik/ralnotor/comment/utils/RichTextItemWatcher$WatcherCheckBlock;", "contentChange", "", "inputBefore", "", "inputLast", "getInputLast", "()Ljava/lang/String;", "setInputLast", "(Ljava/lang/String;)V", "textChange", "getWatchView", "()Landroid/widget/EditText;", "afterTextChanged", "", "s", "Landroid/text/Editable;", "beforeTextChanged", "", "start", "", "count", "after", "onTextChanged", "before", "WatcherCheckBlock", "ralnotor_comment_release"}, d1 = {"\0@\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\u0002\b\t\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\r\n\0\n\u0002\u0010\b\n\u0002\b\u0006\u0018\u00002\u00020\u0001:\u0001!B\u0019\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006J\u0012\u0010\u0015\u001a\u00020\u00162\b\u0010\u0017\u001a\u0004\u0018\u00010\u0018H\u0016J*\u0010\u0019\u001a\u00020\u00162\b\u0010\u0017\u001a\u0004\u0018\u00010\u001a2\u0006\u0010\u001b\u001a\u00020\u001c2\u0006\u0010\u001d\u001a\u00020\u001c2\u0006\u0010\u001e\u001a\u00020\u001cH\u0016J*\u0010\u001f\u001a\u00020\u00162\b\u0010\u0017\u001a\u0004\u0018\u00010\u001a2\u0006\u0010\u001b\u001a\u00020\u001c2\u0006\u0010 \u001a\u00020\u001c2\u0006\u0010\u001d\u001a\u00020\u001cH\u0016R\u0013\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\r\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011R\u000e\u0010\u0012\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0013\u0010\u0014\u00a8\u0006\""}, k = 1)
public final class RichTextItemWatcher implements TextWatcher {

    private boolean textChange;
    private boolean contentChange;
    private String inputBefore;
    @NotNull
    private final EditText watchView;
    @Nullable
    private final WatcherCheckBlock checkCallback;
    @NotNull
    private String inputLast;

    @Nullable
    public final WatcherCheckBlock getCheckCallback() {
        return this.checkCallback;
    }

    @NotNull
    public final EditText getWatchView() {
        return this.watchView;
    }

    public final void setInputLast(@NotNull String inputLast) {
        Intrinsics.checkParameterIsNotNull(inputLast, "<set-?>");
        this.inputLast = inputLast;
    }

    @NotNull
    public final String getInputLast() {
        return this.inputLast;
    }

    @Override
    public void afterTextChanged(@Nullable Editable s) {
        this.inputLast = this.watchView.getEditableText().toString();
        if (!Intrinsics.areEqual(this.inputBefore, this.inputLast)) {
            this.contentChange = true;
            if (checkCallback != null) {
                checkCallback.onWatcherCheckBlockCallback(this);
            }
        }
    }

    @Override
    public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
        this.inputBefore = this.watchView.getEditableText().toString();
    }

    @Override
    public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
        this.textChange = true;
    }

    public RichTextItemWatcher(@NotNull EditText watchView, @Nullable WatcherCheckBlock checkCallback) {
        super();
        Intrinsics.checkParameterIsNotNull(watchView, "watchView");
        this.watchView = watchView;
        this.checkCallback = checkCallback;
        this.inputLast = "";
        this.watchView.addTextChangedListener(this);
    }

    // Default-argument constructor: bit 2 of the mask leaves checkCallback null.
    public RichTextItemWatcher(EditText watchView, WatcherCheckBlock checkCallback, int mask, DefaultConstructorMarker marker) {
        this(watchView, (mask & 2) != 0 ? null : checkCallback);
    }


    @kotlin.Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/comment/utils/RichTextItemWatcher$WatcherCheckBlock;", "", "onWatcherCheckBlockCallback", "", "watcher", "Lcom/quavivik/ralnotor/comment/utils/RichTextItemWatcher;", "ralnotor_comment_release"}, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006"}, k = 1)
    public interface WatcherCheckBlock {

        void onWatcherCheckBlockCallback(@NotNull RichTextItemWatcher watcher);
    }
}
