/*
 * RxJava Function that unwraps a BaseResponseItemListData into its item list. A null response
 * throws RemoteResultException with code -1, a failed response throws with the server's code and
 * message, and null data throws with -2. Otherwise getItems() is returned as is.
 */
package app.core;

import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.http.model.BaseResponseItemListData;

import java.io.Serializable;
import java.util.List;
import io.reactivex.functions.Function;


public class ItemListResponseMapper<R extends Serializable> implements Function {
    @Override
    public Object apply(Object result) throws Exception{
        // Unchecked cast; an input of any other type throws ClassCastException.
        return extractItems((BaseResponseItemListData<R>) result);
    }

    public List<R> extractItems(BaseResponseItemListData<R> baseModel) throws Exception{
        if (baseModel == null){
            throw new RemoteResultException(-1 , "result is null");
        }
        if (!baseModel.isSuccess())
            throw new RemoteResultException(baseModel.getCode() , baseModel.getMessage());
        if (baseModel.getData() == null)
            throw new RemoteResultException(-2 , "data is empty");
        return baseModel.getData().getItems();
    }
}
