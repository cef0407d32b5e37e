package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with a comment.
 */
public class CommentEditResult extends BaseResponseSingleData<CommentEditVO> {
}
