package com.quavivik.ralnotor.group.space.remote.model;

import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with a post.
 */
public class ArticleEditResult extends BaseResponseSingleData<ArticleEditVO> {
}
