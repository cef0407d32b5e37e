package app.core;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Asks whether the logged-in user's WeChat is bound and followed; the callback gets both, the
 * fail callback runs when the answer can't be had. The cached form answers from the last answer.
 */
public interface BindChecker {
    void checkBindWechat(Activity activity, Function2<? super Boolean, ? super Boolean, Unit> callback, Function0<Unit> failCallBack);

    void checkCacheBindWechat(Activity activity, Function2<? super Boolean, ? super Boolean, Unit> callback, Function0<Unit> failCallBack);
}
