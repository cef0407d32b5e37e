package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with what a post is shared as.
 */
public class ArticleShareResult extends BaseResponseSingleData<ArticleShareVO> {
}
