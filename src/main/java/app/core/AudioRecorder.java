package app.core;

import kotlin.Metadata;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import android.content.Context;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/audiocomponent/core/interfaces/IAudioRecord;", "", "isInitialized", "", "reset", "", "startRecord", "context", "Landroid/content/Context;", "outputFilePath", "", "audioRecordListener", "Lcom/quavivik/ralnotor/audiocomponent/core/listener/AudioRecordListener;", "stopRecord", "library_release"}, d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\b\u0010\u0004\u001a\u00020\u0005H&J\"\u0010\u0006\u001a\u00020\u00002\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH&J\b\u0010\r\u001a\u00020\0H&\u00a8\u0006\u000e"}, k = 1)
public interface AudioRecorder {
    void reset();

    @NotNull
    AudioRecorder startRecord(@NotNull Context context, @NotNull String outputFilePath, @Nullable AudioRecordListener2 audioRecordListener);

    @NotNull
    AudioRecorder stopRecord();

    boolean isInitialized();
}
