/*
 * Retrofit interface that POSTs a map of course ids to the expired-time endpoint and emits the
 * reply as a list of CourseExpiredTimeVo items.
 */
package app.core;

import io.reactivex.Observable;

import com.quavivik.ralnotor.content.download.object.course.CourseExpiredTimeVo;
import com.quavivik.ralnotor.http.model.BaseResponseItemListData;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CourseExpiredTimeApi {
    /**
     * Map key under which the caller puts the course id list in the request body.
     */
    String COURSE_ID_LIST_KEY = "courseIdList";

    //查询用户课程的过期时间
    @POST("content/v1.1/course/query_user_expired_time")
    Observable<BaseResponseItemListData<CourseExpiredTimeVo>> queryUserExpiredTime(
            @Body HashMap<String, List<Long>> courseIdList);
}
