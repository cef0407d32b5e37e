package app.core;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import kotlin.Deprecated;
import kotlin.Metadata;
import kotlin.ReplaceWith;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, d1 = "\0<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\0\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J+\u0010\u0004\u001a\u0004\u0018\u0001H\u0005\"\u0004\b\0\u0010\u00052\u0006\u0010\u0006\u001a\u00020\u00072\f\u0010\b\u001a\b\u0012\u0004\u0012\u0002H\u00050\tH\u0016\u00a2\u0006\u0002\u0010\nJ%\u0010\u0004\u001a\u0004\u0018\u0001H\u0005\"\u0004\b\0\u0010\u00052\u0006\u0010\u000b\u001a\u00020\u00072\u0006\u0010\f\u001a\u00020\rH\u0016\u00a2\u0006\u0002\u0010\u000eJ\u0010\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u0001H\u0007J\u000e\u0010\u0012\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u0001J\"\u0010\u0013\u001a\n\u0012\u0004\u0012\u0002H\u0005\u0018\u00010\u0014\"\b\b\0\u0010\u0005*\u00020\u00152\u0006\u0010\u0016\u001a\u00020\u0007H\u0016J\"\u0010\u0017\u001a\u0004\u0018\u00010\u0007\"\b\b\0\u0010\u0005*\u00020\u00152\f\u0010\u0018\u001a\b\u0012\u0004\u0012\u0002H\u00050\u0014H\u0016J\u0012\u0010\u0019\u001a\u0004\u0018\u00010\u00072\u0006\u0010\u001a\u001a\u00020\u001bH\u0016R\u000e\u0010\u0003\u001a\u00020\u0001X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\u001c", d2 = {"Lcom/quavivik/hsinterface/json/JSONHammer;", "Lcom/quavivik/hsinterface/json/IJSONParser;", "()V", "mJSONParser", "fromJsonString", "T", "jsonString", "", "clazz", "Ljava/lang/Class;", "(Ljava/lang/String;Ljava/lang/Class;)Ljava/lang/Object;", "json", "typeOfT", "Ljava/lang/reflect/Type;", "(Ljava/lang/String;Ljava/lang/reflect/Type;)Ljava/lang/Object;", "init", "", "jsonParser", "inject", "jsonToList", "", "Ljava/io/Serializable;", "jsonStr", "listToJson", "list", "toJsonString", "any", "", "functionlib_release"}, k = 1)
public final class JSONHammer implements IJSONParser {
    public static JSONHammer INSTANCE;
    private static IJSONParser mJSONParser;

    static {
        new JSONHammer();
    }

    private JSONHammer() {
        INSTANCE = this;
    }

    public final void inject(@NotNull IJSONParser jsonParser) {
        Intrinsics.checkParameterIsNotNull(jsonParser, "jsonParser");
        mJSONParser = jsonParser;
    }

    @Deprecated(message = "使用inject", replaceWith = @ReplaceWith(expression = "inject(jsonParser: IJSONParser)", imports = {}))
    public final void init(@NotNull IJSONParser jsonParser) {
        Intrinsics.checkParameterIsNotNull(jsonParser, "jsonParser");
        inject(jsonParser);
    }

    @Override
    @Nullable
    public <T> T fromJsonString(@NotNull String jsonString, @NotNull Class<T> clazz) {
        Intrinsics.checkParameterIsNotNull(jsonString, "jsonString");
        Intrinsics.checkParameterIsNotNull(clazz, "clazz");
        IJSONParser parser = mJSONParser;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mJSONParser");
        }
        return parser.fromJsonString(jsonString, clazz);
    }

    @Override
    @Nullable
    public <T> T fromJsonString(@NotNull String json, @NotNull Type typeOfT) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        Intrinsics.checkParameterIsNotNull(typeOfT, "typeOfT");
        IJSONParser parser = mJSONParser;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mJSONParser");
        }
        return parser.fromJsonString(json, typeOfT);
    }

    @Override
    @Nullable
    public String toJsonString(@NotNull Object any) {
        Intrinsics.checkParameterIsNotNull(any, "any");
        IJSONParser parser = mJSONParser;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mJSONParser");
        }
        return parser.toJsonString(any);
    }

    @Override
    @Nullable
    public <T extends Serializable> List<T> jsonToList(@NotNull String jsonStr) {
        Intrinsics.checkParameterIsNotNull(jsonStr, "jsonStr");
        IJSONParser parser = mJSONParser;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mJSONParser");
        }
        return parser.jsonToList(jsonStr);
    }

    @Override
    @Nullable
    public <T extends Serializable> String listToJson(@NotNull List<? extends T> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        IJSONParser parser = mJSONParser;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mJSONParser");
        }
        return parser.listToJson(list);
    }
}
