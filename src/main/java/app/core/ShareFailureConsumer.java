/*
 * Handles a failed group-detail request by showing a short toast with a fixed failure message,
 * using the application context from AppConfig6. One shared INSTANCE serves every request.
 */
package app.core;

import io.reactivex.functions.Consumer;
import android.content.Context;
import android.widget.Toast;

import com.quavivik.ralnotor.group.R;

final class ShareFailureConsumer<T> implements Consumer<Throwable> {
    @Override
    public void accept(Throwable error) {
        showFailure(error);
    }

    /**
     * The throwable's code and message are never shown, so every failure gives the same text.
     */
    public final void showFailure(Throwable error) {
        AppConfig6 runTimeManager = AppConfig6.getInstance();
        Context context = runTimeManager.getContext();
        AppConfig6 messageRunTimeManager = AppConfig6.getInstance();
        ToastUtils.makeText(context, messageRunTimeManager.getContext().getString(R.string.cc_core_share_info_failure), Toast.LENGTH_SHORT).show();
    }

    ShareFailureConsumer() {
    }

    static {
        ShareFailureConsumer instance = new ShareFailureConsumer();
        INSTANCE = instance;
    }

    public static final ShareFailureConsumer INSTANCE;
}
