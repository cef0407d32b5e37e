package com.quavivik.ralnotor.group.space.remote.model;

import com.quavivik.ralnotor.group.space.remote.model.vo.TopicListVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with one page of the user's posts.
 */
public class TopicListResult extends BaseResponseSingleData<TopicListVO> {
}
