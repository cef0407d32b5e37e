package app.core;

import java.util.HashMap;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J<\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052*\u0010\u0006\u001a&\u0012\u0004\u0012\u00020\u0005\u0012\u0006\u0012\u0004\u0018\u00010\u0005\u0018\u00010\u0007j\u0012\u0012\u0004\u0012\u00020\u0005\u0012\u0006\u0012\u0004\u0018\u00010\u0005\u0018\u0001`\bH&\u00a8\u0006\t"}, d2 = {"Lcom/quavivik/ralnotor/emoticon/core/bi/BICallback;", "", "onBICallback", "", "eventKey", "", "data", "Ljava/util/HashMap;", "Lkotlin/collections/HashMap;", "ralnotor_emoticon_core_release"}, k = 1)
public interface BICallback {
    void onBICallback(@NotNull String eventKey, @Nullable HashMap<String, String> data);
}
