package com.quavivik.browser.processor;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.net.Uri;

import org.joor.Reflect;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.JvmField;
import kotlin.Metadata;
import app.core.Logger;
import kotlin.text.StringsKt;

@Metadata(bv = {1, 0, 1}, mv = {1, 1, 6}, d1 = "\0J\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0011\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0010\0\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \u001e2\u00020\u0001:\u0001\u001eB\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J=\u0010\u000b\u001a\u0004\u0018\u00010\f2\u0006\u0010\r\u001a\u00020\u00072\u0006\u0010\u000e\u001a\u00020\u00072\u0010\u0010\u000f\u001a\f\u0012\b\u0012\u0006\u0012\u0002\b\u00030\u00100\u00062\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\f0\u0006\u00a2\u0006\u0002\u0010\u0012J?\u0010\u0013\u001a\u00020\u0014\"\n\b\0\u0010\u0015*\u0004\u0018\u00010\u00162\b\u0010\u0017\u001a\u0004\u0018\u00010\u00182\u0006\u0010\u0019\u001a\u0002H\u00152\b\u0010\u001a\u001a\u0004\u0018\u00010\u00072\b\u0010\u001b\u001a\u0004\u0018\u00010\u001cH\u0016\u00a2\u0006\u0002\u0010\u001dR\u0016\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\bR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\n\u00a8\u0006\u001f", d2 = {"Lcom/quavivik/browser/processor/HNFPProcessor;", "Lcom/quavivik/js/processor/BaseDataProcessor;", "hnfp_method", "", "(I)V", "domainList", "", "", "[Ljava/lang/String;", "getHnfp_method", "()I", "invokeStaticMethod", "", "class_name", "method_name", "pareTyple", "Ljava/lang/Class;", "pareVaules", "(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Class;[Ljava/lang/Object;)Ljava/lang/Object;", "process", "", "D", "Lcom/quavivik/js/BaseJSModelData;", "context", "Landroid/content/Context;", "data", "callback", "jsCallback", "Lcom/quavivik/js/JSCallback;", "(Landroid/content/Context;Lcom/quavivik/js/BaseJSModelData;Ljava/lang/String;Lcom/quavivik/js/JSCallback;)V", "Companion", "HJWebBrowserSDK_release"}, k = 1)
public final class HNFPProcessor implements BaseDataProcessor {
    public static final Companion Companion = new Companion(null);
    @JvmField
    public static int HNFP_X2;
    @JvmField
    public static int HNFP_X3;
    @JvmField
    public static int HNFP_X5;
    
    private static String HNFP_RESULT_KEY = "hnfp";
    private final String[] domainList;
    private final int hnfp_method;

    public HNFPProcessor( int hnfp_method) {
        this.hnfp_method = hnfp_method;
        this.domainList = new String[]{"host01.example", "host02.example", "host03.example", "host04.example", "host05.example", "host06.example", "host07.example", "host08.example", "host09.example", "host10.example", "host11.example", "host12.example", "host13.example", "host14.example", "host15.example", "host16.example", "host17.example", "host18.example", "host19.example", "host20.example", "host21.example", "host22.example", "host23.example", "host24.example", "host25.example"};
    }

    public final int getHnfp_method() {
        return this.hnfp_method;
    }

    @Metadata(bv = {1, 0, 1}, mv = {1, 1, 6}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0010\u0010\u0007\u001a\u00020\b8\u0006X\u0087D\u00a2\u0006\u0002\n\0R\u0010\u0010\t\u001a\u00020\b8\u0006X\u0087D\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u00020\b8\u0006X\u0087D\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b", d2 = {"Lcom/quavivik/browser/processor/HNFPProcessor$Companion;", "", "()V", "HNFP_RESULT_KEY", "", "getHNFP_RESULT_KEY", "()Ljava/lang/String;", "HNFP_X2", "", "HNFP_X3", "HNFP_X5", "HJWebBrowserSDK_release"}, k = 1)
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private String getHNFP_RESULT_KEY() {
            return HNFPProcessor.HNFP_RESULT_KEY;
        }
    }

    static {
        HNFP_RESULT_KEY = "hnfp";
        HNFP_X2 = 2;
        HNFP_X3 = 3;
        HNFP_X5 = 5;
        HNFP_X2 = 2;
        HNFP_X3 = 3;
        HNFP_X5 = 5;
        HNFP_RESULT_KEY = "hnfp";
    }

    @Override
    public <D extends BaseJSModelData> void process(@Nullable Context context, D data, @Nullable String callback, @Nullable JSCallback jsCallback) {
        // Inside a web view, only pages whose host matches a known domain may get the data
        if (jsCallback instanceof HJWebView) {
            String url = ((HJWebView) jsCallback).getUrl();
            if (url == null) {
                JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).build());
                return;
            }

            String host = Uri.parse(url).getHost();
            String targetDomain = null;
            for (String domain : domainList) {
                if (isHostInDomain(host, domain)) {
                    targetDomain = domain;
                    break;
                }
            }
            if (targetDomain == null) {
                JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).build());
                return;
            }
        }

        String jsonData = null;
        try {
            Reflect reflect = Reflect.on("com.quavivik.mfcross.MFCross");
            String absdata = hnfp_method == HNFP_X2 ? "getBData" : hnfp_method == HNFP_X3 ? "getCData" : hnfp_method == HNFP_X5 ? "getFingerprintID" : "";
            jsonData = (String) reflect.call(absdata, context).get();
        } catch (Throwable t) {
            Logger.log("hnfp not catch");
            t.printStackTrace();
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).build());
            return;
        }

        String json = JSONUtil.getInstance()
                .addStatus(0)
                .addExtraData(Companion.getHNFP_RESULT_KEY(), jsonData)
                .build();
        JSEvent.callJSMethod(jsCallback, callback, json);
    }

    private static boolean isHostInDomain(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        return h.equals(d) || h.endsWith("." + d);
    }

    @Nullable
    public final Object invokeStaticMethod(@NotNull String class_name, @NotNull String method_name, @NotNull Class<?>[] pareTyple, @NotNull Object[] pareVaules) {
        try {
            Class<?> cla = Class.forName(class_name);
            Method method = cla.getMethod(method_name, Arrays.copyOf(pareTyple, pareTyple.length));
            return method.invoke(null, Arrays.copyOf(pareVaules, pareVaules.length));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
