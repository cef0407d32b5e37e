package app.core;

import com.quavivik.ralnotor.course.common.remote.rxjava.exception.BusinessException;

import io.reactivex.functions.Consumer;

public abstract class ErrorConsumer implements Consumer {


    @Override
    public void accept(Object value) throws Exception {
        // The value must be a Throwable; any other type fails this cast.
        handleThrowable((Throwable) value);
    }

    /**
     * A BusinessException passes on its own code and message. Any other error is reported as code
     * -1 with "exception".
     */
    public void handleThrowable(Throwable error) throws Exception {
        if (error instanceof BusinessException) {
            BusinessException be = (BusinessException) error;
            onError(be.getErrorCode(), be.getMessage());
        } else {
            error.printStackTrace();
            onError(-1, "exception");
        }
    }

    public abstract void onError(int code, String message);
}
