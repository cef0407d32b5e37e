package com.quavivik.account.api;

import android.text.TextUtils;

import java.util.HashMap;

import app.core.JsonUtils;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

@Metadata(
        mv = {1, 0, 2},
        bv = {1, 1, 9},
        k = 1,
        d1 = {"\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001:\u0001\tB\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u0001J\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0007\u001a\u00020\b¨\u0006\n"},
        d2 = {"Lcom/quavivik/account/api/HttpEntityUtils;", "", "()V", "getEntityFromClass", "Lorg/apache/http/HttpEntity;", "any", "getEntityFromStr", "body", "", "KHttpEntity", "AccountSDK_release"}
)
public final class HttpEntityUtils {
    public static final HttpEntityUtils INSTANCE = new HttpEntityUtils();

    @Nullable
    public final HttpEntity getEntityFromStr(@NotNull String body) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        if (TextUtils.isEmpty((CharSequence) body)) {
            return (HttpEntity) null;
        }
        try {
            byte[] bytes = body.getBytes(Charsets.UTF_8);
            Intrinsics.checkExpressionValueIsNotNull(bytes, "(this as java.lang.String).getBytes(charset)");
            return (HttpEntity) (new ByteArrayEntity(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public final HttpEntity getEntityFromClass(@NotNull Object any) {
        Intrinsics.checkParameterIsNotNull(any, "any");

        final String json;
        json = JsonUtils.toJsonString(any);
        Intrinsics.checkExpressionValueIsNotNull(json, "JSONUtils.optToJsonString(any)");
        return this.getEntityFromStr(json);
    }

    private HttpEntityUtils() {
    }

    @Metadata(
            mv = {1, 0, 2},
            bv = {1, 1, 9},
            k = 1,
            d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u0018\u0010\u0006\u001a\u00020\u00002\u0006\u0010\u0007\u001a\u00020\u00052\b\u0010\b\u001a\u0004\u0018\u00010\u0001J\b\u0010\t\u001a\u0004\u0018\u00010\nR\u001c\u0010\u0003\u001a\u0010\u0012\u0004\u0012\u00020\u0005\u0012\u0006\u0012\u0004\u0018\u00010\u00010\u0004X\u0082\u0004¢\u0006\u0002\n\u0000¨\u0006\u000b"},
            d2 = {"Lcom/quavivik/account/api/HttpEntityUtils$KHttpEntity;", "", "()V", "bodyMap", "Ljava/util/HashMap;", "", "addItem", "key", "value", "createBody", "Lorg/apache/http/HttpEntity;", "AccountSDK_release"}
    )
    public static final class KHttpEntity {
        private final HashMap<String, Object> bodyMap = new HashMap<>();

        @NotNull
        public final HttpEntityUtils.KHttpEntity addItem(@NotNull String key, @Nullable Object value) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            this.bodyMap.put(key, value);
            return this;
        }

        @Nullable
        public final HttpEntity createBody() {
            String body = JsonUtils.toJsonString(this.bodyMap);
            HttpEntityUtils utils = HttpEntityUtils.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(body, "body");
            return utils.getEntityFromStr(body);
        }
    }
}
