package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;

import io.reactivex.functions.Consumer;

/**
 * The error half of an API call's subscription: the server's code and message (or -1 and the
 * error's message when the call itself failed) go to onError; when onError does not take care of
 * them, the message is shown as a toast.
 */
public abstract class ApiErrorConsumer implements Consumer<Throwable> {
    private final Context context;
    private final String tag;

    public ApiErrorConsumer(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    /** Returns true when the error is taken care of here. */
    public abstract boolean onError(int code, String message);

    @Override
    public void accept(Throwable error) {
        int code = error instanceof RemoteResultException ? ((RemoteResultException) error).getErrorCode() : -1;
        String message = error.getMessage();
        Logger.error(tag, "api error " + code + ": " + message);
        if (!onError(code, message) && !TextUtils.isEmpty(message) && context != null) {
            ToastUtils.show(context, message);
        }
    }
}
