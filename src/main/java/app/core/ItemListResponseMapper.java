package app.core;

import com.quavivik.ralnotor.course.common.remote.rxjava.exception.BusinessException;
import com.quavivik.ralnotor.http.model.BaseResponseItemListData;

import java.io.Serializable;
import java.util.List;

import app.core.frs;

/**
 * Unwraps an item-list response. A null result throws -1, a failed response throws its own code
 * and message, null data throws -2, and otherwise the data's items are returned.
 */
public class ItemListResponseMapper<R extends Serializable> implements frs {
    @Override
    public Object apply(Object result) throws Exception{
        return extractItems((BaseResponseItemListData<R>) result);
    }

    public List<R> extractItems(BaseResponseItemListData<R> baseModel) throws Exception{
        if (baseModel == null){
            throw new BusinessException(-1 , "result is null");
        }
        if (!baseModel.isSuccess())
            throw new BusinessException(baseModel.getCode() , baseModel.getMessage());
        if (baseModel.getData() == null)
            throw new BusinessException(-2 , "data is empty");
        return baseModel.getData().getItems();
    }
}
