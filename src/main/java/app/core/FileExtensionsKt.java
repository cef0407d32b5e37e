package app.core;

import android.support.annotation.Nullable;
import kotlin.Metadata;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, d2 = {"copyInputStreamToFile", "", "Ljava/io/File;", "inputStream", "Ljava/io/InputStream;", "library_release"}, d1 = {"\0\u0012\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u001a\u0014\u0010\0\u001a\u00020\u0001*\u00020\u00022\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u00a8\u0006\u0005"}, k = 2)
public final class FileExtensionsKt {
    public static final void copyInputStreamToFile(@NotNull File $receiver, @Nullable InputStream inputStream) throws IOException {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        if (inputStream != null) {
            Closeable closeable = inputStream;
            Throwable inputError = null;
            try {
                try {
                    InputStream input = (InputStream) closeable;
                    Closeable outputCloseable = new FileOutputStream($receiver);
                    Throwable outputError = null;
                    long copied;
                    try {
                        try {
                            copied = ByteStreamsKt.copyTo(input, (FileOutputStream) outputCloseable, 8192);
                        } catch (Throwable error) {
                            outputError = error;
                            throw error;
                        }
                    } catch (Throwable error) {
                        CloseableKt.closeFinally(outputCloseable, outputError);
                        throw error;
                    }
                    CloseableKt.closeFinally(outputCloseable, null);
                    Long.valueOf(copied);
                } catch (Throwable error) {
                    inputError = error;
                    throw error;
                }
            } catch (Throwable error) {
                CloseableKt.closeFinally(closeable, inputError);
                throw error;
            }
            CloseableKt.closeFinally(closeable, null);
        }
    }
}
