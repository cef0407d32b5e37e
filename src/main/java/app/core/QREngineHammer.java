/*
 * Forwards QR start and stop calls to an engine supplied through inject, which is kept in a static
 * field shared by the single instance. inject must run before startQRView or stopQRView, otherwise
 * they throw an uninitialized-property exception naming mIQREngineImpl. A later inject replaces
 * the earlier engine.
 */
package app.core;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 将二维码逻辑代理到通过 inject 注入的实现上 <br/>
 */
public final class QREngineHammer implements QREngine {

    public static QREngineHammer INSTANCE = null;
    private static QREngine mIQREngineImpl;

    static {
        // Static initializers run in order, so INSTANCE is first set to null and then this private
        // constructor assigns it. INSTANCE is therefore non-null once the class is initialized.
        new QREngineHammer();
    }

    public final void inject(@NotNull QREngine iQREngineImpl) {
        Intrinsics.checkParameterIsNotNull(iQREngineImpl, "iQREngineImpl");
        mIQREngineImpl = iQREngineImpl;
    }

    @Override
    public void startQRView(@NotNull Activity activity, @Nullable QRInterceptor interceptor) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        QREngine engine = mIQREngineImpl;
        if (engine == null) {
            // mIQREngineImpl 未注册
            Intrinsics.throwUninitializedPropertyAccessException("mIQREngineImpl");
        }
        engine.startQRView(activity, interceptor);
    }

    @Override
    public void stopQRView(@NotNull Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        QREngine engine = mIQREngineImpl;
        if (engine == null) {
            // mIQREngineImpl 未注册
            Intrinsics.throwUninitializedPropertyAccessException("mIQREngineImpl");
        }
        engine.stopQRView(activity);
    }

    private QREngineHammer() {
        INSTANCE = this;
    }

}
