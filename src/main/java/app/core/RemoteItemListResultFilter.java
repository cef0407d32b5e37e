/*
 * Unwraps a paged-list response into its item list so it can serve as an RxJava map function,
 * turning each failure case into a RemoteResultException that carries an error code.
 */
package app.core;

import com.quavivik.ralnotor.http.model.BaseResponseItemListData;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;

import java.io.Serializable;
import java.util.List;

import io.reactivex.functions.Function;

public class RemoteItemListResultFilter<R extends Serializable> implements Function {
    public static final int ERROR_CODE_UNKNOWN = -1;
    public static final int ERROR_CODE_NO_DATA = -2;

    /**
     * The raw Function signature forces an unchecked cast, so input of any other type fails with a
     * ClassCastException.
     */
    @Override
    public Object apply(Object o) throws Exception {
        return filter((BaseResponseItemListData<R>) o);
    }

    /**
     * Checks run in this order: a null result gives -1, a reported failure passes on the server's
     * code and message, and a missing data node gives -2; only after that are the items returned.
     */
    public List<R> filter(BaseResponseItemListData<R> result) throws Exception {
        if (result == null) {
            throw new RemoteResultException(ERROR_CODE_UNKNOWN, "original result is null");
        } else if (!result.isSuccess()) {
            throw new RemoteResultException(result.getCode(), result.getMessage());
        } else if (result.getData() == null) {
            throw new RemoteResultException(ERROR_CODE_NO_DATA, "data node is null");
        } else {
            return result.getData().getItems();
        }
    }
}
