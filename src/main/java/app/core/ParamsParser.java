package app.core;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 参数解析
 *
 */
@Metadata(
        mv = {1, 1, 7},
        bv = {1, 0, 2},
        k = 2,
        d1 = {"\0\u0018\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010$\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\0\u001a\u0019\u0010\0\u001a\n \u0002*\u0004\u0018\u00010\u00010\u0001\"\u0006\b\0\u0010\u0003\u0018\u0001H\u0086\b\u001a\u0018\u0010\u0004\u001a\u0010\u0012\u0004\u0012\u00020\u0006\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005*\u00020\u0007\u001a\u0018\u0010\u0004\u001a\u0010\u0012\u0004\u0012\u00020\u0006\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005*\u00020\u0006\u00a8\u0006\b"},
        d2 = {"genericType", "Ljava/lang/reflect/Type;", "kotlin.jvm.PlatformType", "T", "getParamsMap", "", "", "Landroid/content/Intent;", "library_release"}
)
public final class ParamsParser {
    @Nullable
    public static final Map<String, String> getParamsMap(@NotNull Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "$receiver");
        String params = intent.getStringExtra("params");
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        return getParamsMap(params);
    }

    @Nullable
    public static final Map<String, String> getParamsMap(@NotNull String json) {
        Intrinsics.checkParameterIsNotNull(json, "$receiver");
        Map<String, String> map;
        try {
            map = new GsonBuilder().create().fromJson(json, new TypeToken<Map<String, ? extends String>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }

        return map;
    }

    private static final <T> Type genericType() {
        Intrinsics.needClassReification();
        return new TypeToken<T>(){}.getType();
    }
}
