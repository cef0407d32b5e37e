/*
 * Retrofit interface for group endpoints: fetching the content board, fetching and clearing
 * red-dot status, and changing group settings. Each call returns an RxJava Observable that wraps a
 * BaseResponseSingleData envelope. Group-scoped paths substitute groupId into the URL. The two
 * POSTs send a Map the caller builds as the request body, so the caller supplies the key names.
 */
package app.core;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.quavivik.ralnotor.business.group.object.GroupContentBoardVo;
import com.quavivik.ralnotor.business.group.object.GroupUserDotRepostResult;
import com.quavivik.ralnotor.business.group.object.GroupUserDotStatus;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.HashMap;
import java.util.Map;

public interface GroupApiService {

    /**
     * Shared as the query-parameter name so that annotations and callers use the same literal.
     */
    String USER_ID_KEY = "userId";
    String GROUP_ID_KEY = "groupId";

    @GET(value = "im/v1.1/group/{groupId}/content_list")
    Observable<BaseResponseSingleData<GroupContentBoardVo>> getContentBoard(
            @Path(value = "groupId") long groupId,
            @Query(value = USER_ID_KEY) long userId);

    @GET(value = "im/v1.1/red_dot/user_dot_status")
    Observable<BaseResponseSingleData<GroupUserDotStatus>> getUserDotStatus(@Query(value = GROUP_ID_KEY) long groupId);

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than relative
     * to the base URL's path, unlike the other three endpoints.
     */
    @POST(value = "/im/v1.1/group/{groupId}/set")
    Observable<BaseResponseSingleData<HashMap>> setGroupSettings(@Path(value = "groupId") long groupId, @Body Map<String, Object> requestData);

    @POST(value = "im/v1.1/red_dot/read")
    Observable<BaseResponseSingleData<GroupUserDotRepostResult>> markDotRead(@Body Map<String, Object> requestData);
}
