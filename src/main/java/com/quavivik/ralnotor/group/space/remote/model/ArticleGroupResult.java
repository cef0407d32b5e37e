package com.quavivik.ralnotor.group.space.remote.model;

import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;
import com.quavivik.ralnotor.http.model.BaseResponseListData;

/**
 * A reply with the groups a post was published to.
 */
public class ArticleGroupResult extends BaseResponseListData<ArticleGroupVO> {
}
