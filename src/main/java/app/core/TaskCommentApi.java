package app.core;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;


public interface TaskCommentApi {
    /**
     * These names must match the path placeholders below, for example "taskId" fills {taskId}.
     */
    String BUSINESS_TYPE_PARAM = "businessType";
    String COMMENT_ID_PARAM = "commentId";
    String OBJECT_ID_PARAM = "objectId";
    String TASK_ID_PARAM = "taskId";
    String REPLY_LIMIT_PARAM = "replyLimit";

    /**
     * 获取任务的留言
     */
    @GET(value = "zone/v1/me/task/{taskId}/comment")
    Observable<BaseResponseSingleData<CommentReplyItemVO>> getTaskComments(@Header(value = BUSINESS_TYPE_PARAM) int businessType,
                                                                    @Path(value = TASK_ID_PARAM) long taskId,
                                                                    @Query(value = REPLY_LIMIT_PARAM) long replyLimit);

    /**
     * 获取评论编辑详情
     */
    @GET(value = "zone/v1/comment/{commentId}/info")
    Observable<BaseResponseSingleData<CommentEditVO>> getCommentEditInfo(@Header(value = BUSINESS_TYPE_PARAM) int businessType,
                                                                  @Path(value = COMMENT_ID_PARAM) long commentId,
                                                                  @Query(value = OBJECT_ID_PARAM) long objectId);

}
