/*
 * RxJava Function that unwraps a BaseResponseListData into the list held as its data. A null
 * response throws RemoteResultException -1, a failed response throws with the server's code and
 * message, and null data throws -2.
 */
package app.core;

import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.http.model.BaseResponseListData;

import java.io.Serializable;
import java.util.List;
import io.reactivex.functions.Function;


public class ListResponseMapper<R extends Serializable> implements Function {
    @Override
    public Object apply(Object result) throws Exception{
        // Unchecked cast; an input of any other type throws ClassCastException.
        return extractList((BaseResponseListData<R>) result);
    }

    public List<R> extractList(BaseResponseListData<R> baseModel) throws Exception{
        if (baseModel == null){
            throw new RemoteResultException(-1 , "result is null");
        }
        if (!baseModel.isSuccess())
            throw new RemoteResultException(baseModel.getCode() , baseModel.getMessage());
        if (baseModel.getData() == null)
            throw new RemoteResultException(-2 , "data is empty");
        return baseModel.getData();
    }
}
