package app.core;

import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * A content's programme info as one Observable value, loaded through the program service as the content page loads
 * it; a failure or an empty answer is the Observable's error.
 */
public class ProgramRepository {

    public Observable<ProgramInfoVo> getProgramInfo(final String contentId) {
        return Observable.create(new ObservableOnSubscribe<ProgramInfoVo>() {
            @Override
            public void subscribe(final ObservableEmitter<ProgramInfoVo> emitter) {
                String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
                ServiceLocator.getInstance().getCacheRepository().loadProgramInfoByKey(token, contentId,
                        ObserverWrappers.adaptResultListener(new ResultCallback<ProgramInfoVo>() {
                            @Override
                            public void onSuccess(ProgramInfoVo program) {
                                if (program == null) {
                                    emitter.onError(new IllegalStateException("no program " + contentId));
                                } else {
                                    emitter.onNext(program);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Integer code, String message) {
                                emitter.onError(new IllegalStateException(code + " " + message));
                            }
                        }));
            }
        });
    }
}
