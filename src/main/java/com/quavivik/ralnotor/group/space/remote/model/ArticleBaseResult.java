package com.quavivik.ralnotor.group.space.remote.model;

import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with the base facts of a post.
 */
public class ArticleBaseResult extends BaseResponseSingleData<ArticleBaseVO> {
}
