package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with one page of finished homework.
 */
public class AssignmentListResult extends BaseResponseSingleData<ArticleShareVO.AssignmentListVO> {
}
