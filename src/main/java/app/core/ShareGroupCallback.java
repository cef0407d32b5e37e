/*
 * Turns the repository's callback result into Observable events for one subscription. A non-null
 * model is emitted and followed by completion, while a null model or a failure becomes an
 * RxException error.
 */
package app.core;

import io.reactivex.ObservableEmitter;

import android.support.annotation.Nullable;

import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.model.ShareGroupModel;

/**
 * 请求群资料回调
 */
public final class ShareGroupCallback implements ResultCallback<ShareGroupModel> {

    public void onSuccess(@Nullable ShareGroupModel shareContentModel) {
        // Nothing is sent once the subscriber has disposed, so an answer that arrives after
        // unsubscription is dropped.
        if (!this.emitter.isDisposed()) {
            if (shareContentModel != null) {
                this.emitter.onNext(shareContentModel);
                this.emitter.onComplete();
            } else {
                this.emitter.onError(new RxException(-1, ""));
            }
        }

    }

    @Override
    public void onFailure(@Nullable Integer result, @Nullable String resultMsg) {
        if (!this.emitter.isDisposed()) {
            // A missing code becomes -1, the same code that a null success model produces.
            int code = result != null ? result : -1;
            this.emitter.onError(new RxException(code, resultMsg));
        }
    }

    ShareGroupCallback(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    final ObservableEmitter emitter;
}
