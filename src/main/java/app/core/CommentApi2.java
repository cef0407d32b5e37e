package app.core;

import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import app.core.fqb;
import app.core.iph;
import app.core.ipl;
import app.core.ipw;
import app.core.ipy;

public interface CommentApi2 {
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
    @iph(ˏ = "zone/v1/me/task/{taskId}/comment")
    fqb<BaseResponseSingleData<CommentReplyItemVO>> getTaskComments(@ipl(ˊ = BUSINESS_TYPE_PARAM) int businessType,
                                                                    @ipw(ॱ = TASK_ID_PARAM) long taskId,
                                                                    @ipy(ˊ = REPLY_LIMIT_PARAM) long replyLimit);

    /**
     * 获取评论编辑详情
     */
    @iph(ˏ = "zone/v1/comment/{commentId}/info")
    fqb<BaseResponseSingleData<CommentEditVO>> getCommentEditInfo(@ipl(ˊ = BUSINESS_TYPE_PARAM) int businessType,
                                                                  @ipw(ॱ = COMMENT_ID_PARAM) long commentId,
                                                                  @ipy(ˊ = OBJECT_ID_PARAM) long objectId);

}
