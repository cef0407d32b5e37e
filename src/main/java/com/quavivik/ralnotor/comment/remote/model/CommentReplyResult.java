package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with one page of comments.
 */
public class CommentReplyResult extends BaseResponseSingleData<CommentReplyVO> {
}
