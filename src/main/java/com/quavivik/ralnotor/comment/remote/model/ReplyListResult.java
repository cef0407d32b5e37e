package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.ReplyListVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with one page of the user's replies.
 */
public class ReplyListResult extends BaseResponseSingleData<ReplyListVO> {
}
