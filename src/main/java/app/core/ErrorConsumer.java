package app.core;

import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;

import io.reactivex.functions.Consumer;

public abstract class ErrorConsumer implements Consumer {


    @Override
    public void accept(Object value) throws Exception {
        // The value must be a Throwable; any other type fails this cast.
        handleThrowable((Throwable) value);
    }

    /**
     * A RemoteResultException passes on its own code and message. Any other error is reported as code
     * -1 with "exception".
     */
    public void handleThrowable(Throwable error) throws Exception {
        if (error instanceof RemoteResultException) {
            RemoteResultException be = (RemoteResultException) error;
            onError(be.getErrorCode(), be.getMessage());
        } else {
            error.printStackTrace();
            onError(-1, "exception");
        }
    }

    public abstract void onError(int code, String message);
}
