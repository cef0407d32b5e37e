package com.quavivik.browser.processor;

import android.support.annotation.Nullable;

import android.content.Context;

import com.quavivik.browser.HJWBJSEventManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

import java.util.Set;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;

@Metadata(bv = {1, 0, 1}, mv = {1, 1, 6}, d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J?\u0010\u0003\u001a\u00020\u0004\"\n\b\0\u0010\u0005*\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u0002H\u00052\b\u0010\n\u001a\u0004\u0018\u00010\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0016\u00a2\u0006\u0002\u0010\u000e\u00a8\u0006\u000f", d2 = {"Lcom/quavivik/browser/processor/GetRegisteredBusinessListProcessor;", "Lcom/quavivik/js/processor/BaseDataProcessor;", "()V", "process", "", "D", "Lcom/quavivik/js/BaseJSModelData;", "context", "Landroid/content/Context;", "data", "callback", "", "jsCallback", "Lcom/quavivik/js/JSCallback;", "(Landroid/content/Context;Lcom/quavivik/js/BaseJSModelData;Ljava/lang/String;Lcom/quavivik/js/JSCallback;)V", "HJWebCommSDK_release"}, k = 1)
public final class GetRegisteredBusinessListProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(@Nullable Context context, D data, @Nullable String callback, @Nullable JSCallback jsCallback) {
        Set<String> registeredBusinessList = HJWBJSEventManager.INSTANCE.getRegisteredBusinessList();

        String json = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage(CollectionsKt.joinToString(registeredBusinessList, ", ", "", "", -1, "...", null))
                .build();
        JSEvent.callJSMethod(jsCallback, callback, json);
    }
}
