/*
 * Retrofit interface for two board calls, add-or-replace and delete. Each one POSTs the given map
 * as the request body and returns an RxJava Observable of the wrapped response.
 */
package app.core;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

import com.quavivik.ralnotor.group.ui.board.remote.data.BoardResultDataVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.HashMap;


public interface GroupBoardApi {

    @POST(value = "im/v1.1/board/add_or_replace")
    Observable<BaseResponseSingleData<BoardResultDataVo>> addOrReplaceBoard(@Body HashMap<String, Object> requestParams);

    @POST(value = "im/v1.1/board/delete")
    Observable<BaseResponseSingleData<Boolean>> deleteBoard(@Body HashMap<String, Object> requestParams);
}
