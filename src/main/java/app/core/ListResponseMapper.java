package app.core;

import com.quavivik.ralnotor.course.common.remote.rxjava.exception.BusinessException;
import com.quavivik.ralnotor.http.model.BaseResponseListData;

import java.io.Serializable;
import java.util.List;

import app.core.frs;

/**
 * Unwraps a list response. A null result throws -1, a failed response throws its code and message,
 * and null data throws -2. An empty list passes through.
 */
public class ListResponseMapper<R extends Serializable> implements frs {
    @Override
    public Object apply(Object result) throws Exception{
        return extractList((BaseResponseListData<R>) result);
    }

    public List<R> extractList(BaseResponseListData<R> baseModel) throws Exception{
        if (baseModel == null){
            throw new BusinessException(-1 , "result is null");
        }
        if (!baseModel.isSuccess())
            throw new BusinessException(baseModel.getCode() , baseModel.getMessage());
        if (baseModel.getData() == null)
            throw new BusinessException(-2 , "data is empty");
        return baseModel.getData();
    }
}
