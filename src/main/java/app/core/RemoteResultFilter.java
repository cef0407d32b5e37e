/*
 * Unwraps a single-object response so it can serve as an RxJava map function, throwing
 * RemoteResultException when the response is null or reports failure.
 */
package app.core;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;

import java.io.Serializable;

import io.reactivex.functions.Function;

public class RemoteResultFilter<R extends Serializable> implements Function {
    @Override
    public Object apply(Object o) throws Exception {
        return filter((BaseResponseSingleData<R>) o);
    }

    /**
     * Unlike the list filters, a successful response with null data is returned as null rather
     * than rejected.
     */
    public R filter(BaseResponseSingleData<R> result) throws Exception {
        if (result == null) {
            throw new RemoteResultException(-1, "result is null");
        } else if (result.isSuccess()) {
            return result.getData();
        } else {
            throw new RemoteResultException(result.getCode(), result.getMessage());
        }
    }
}
