package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with one reply to a comment.
 */
public class ReplyEditResult extends BaseResponseSingleData<ReplyItemVO> {
}
