/*
 * RxJava Function that unwraps a BaseResponseSingleData into its data object. A null response
 * throws RemoteResultException -1, and a failed response throws with the server's code and
 * message.
 */
package app.core;

import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.io.Serializable;
import io.reactivex.functions.Function;


public class SingleResponseMapper<R extends Serializable> implements Function {
    @Override
    public Object apply(Object result)throws Exception{
        return extractData((BaseResponseSingleData<R>) result);
    }

    public R extractData(BaseResponseSingleData<R> baseModel) throws Exception{
        if (baseModel == null){
            throw new RemoteResultException(-1 , "result is null");
        }
        if (!baseModel.isSuccess())
            throw new RemoteResultException(baseModel.getCode() , baseModel.getMessage());
        // Unlike the list mappers, null data is returned as is rather than being turned into an
        // exception.
        return baseModel.getData();
    }
}
