package app.core;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.util.Log;

import com.quavivik.ralnotor.audio.AudioComponent;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineType;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/audiocomponent/core/impl/WrapperAudioComponent;", "", "context", "Landroid/content/Context;", "engineType", "Lcom/quavivik/ralnotor/audiocomponent/core/AudioEngineType;", "(Landroid/content/Context;Lcom/quavivik/ralnotor/audiocomponent/core/AudioEngineType;)V", "getContext", "()Landroid/content/Context;", "mAudioComponent", "Lcom/quavivik/ralnotor/audio/AudioComponent;", "getMAudioComponent", "()Lcom/quavivik/ralnotor/audio/AudioComponent;", "setMAudioComponent", "(Lcom/quavivik/ralnotor/audio/AudioComponent;)V", "buildNewAudioComponent", "", "releaseAudioEngine", "reason", "", "resetAllByNativeStop", "library_release"}, d1 = {"\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0016\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0016\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005J\u000e\u0010\u0011\u001a\u00020\u00102\u0006\u0010\u0002\u001a\u00020\u0003J\u001c\u0010\u0011\u001a\u00020\u00102\b\u0010\u0002\u001a\u0004\u0018\u00010\u00032\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0002J\u001a\u0010\u0014\u001a\u00020\u00102\b\u0010\u0002\u001a\u0004\u0018\u00010\u00032\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u001c\u0010\t\u001a\u0004\u0018\u00010\nX\u0084\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000e\u00a8\u0006\u0015"}, k = 1)
public class WrapperAudioComponent {

    @Nullable
    private AudioComponent mAudioComponent;

    @NotNull
    private final Context context;

    public WrapperAudioComponent(@NotNull Context context, @NotNull AudioEngineType engineType) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(engineType, "engineType");
        this.context = context;
        buildNewAudioComponent(this.context, engineType);
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @Nullable
    protected final AudioComponent getMAudioComponent() {
        return this.mAudioComponent;
    }

    protected final void setMAudioComponent(@Nullable AudioComponent component) {
        this.mAudioComponent = component;
    }

    public final void buildNewAudioComponent(@NotNull Context context, @NotNull AudioEngineType engineType) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(engineType, "engineType");
        this.mAudioComponent = AudioEngineManager.INSTANCE.createAudioEngine(context, engineType);
    }

    public final void releaseAudioEngine(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        releaseAudioEngineWithReason(context, "maybe object destroy");
    }

    private final void releaseAudioEngineWithReason(Context context, String reason) {
        resetAllByNativeStop(context, reason);
        AudioEngineManager.INSTANCE.releaseAudioEngine(context, "WrapperAudioComponent: " + this + " will releaseAudioEngine: " + reason);
    }

    public final void resetAllByNativeStop(@Nullable Context context, @Nullable String reason) {
        Log.d("WrapperAudioComponent", "WrapperAudioComponent: " + this + " will resetAllByNativeStop by context: " + context + ", reason: " + reason);
        this.mAudioComponent = null;
        AudioEngineManager.INSTANCE.requestAudioFocus(false);
    }
}
