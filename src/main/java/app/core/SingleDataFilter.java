package app.core;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.io.Serializable;

import io.reactivex.functions.Function;

/**
 * RemoteResultFilter typed for a stream's map: the reply's data, or its code and message as a
 * RemoteResultException.
 */
public class SingleDataFilter<T extends Serializable> implements Function<BaseResponseSingleData<T>, T> {
    @Override
    public T apply(BaseResponseSingleData<T> response) throws Exception {
        return new RemoteResultFilter<T>().filter(response);
    }
}
