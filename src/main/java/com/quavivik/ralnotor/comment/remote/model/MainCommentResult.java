package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.MainCommtentVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with the comment summary of a content.
 */
public class MainCommentResult extends BaseResponseSingleData<MainCommtentVO> {
}
