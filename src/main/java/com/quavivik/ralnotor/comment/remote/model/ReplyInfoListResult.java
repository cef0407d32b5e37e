package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.ReplyInfoListVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with one page of replies to a comment.
 */
public class ReplyInfoListResult extends BaseResponseSingleData<ReplyInfoListVO> {
}
