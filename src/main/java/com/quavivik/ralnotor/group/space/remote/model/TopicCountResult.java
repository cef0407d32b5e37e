package com.quavivik.ralnotor.group.space.remote.model;

import com.quavivik.ralnotor.group.space.remote.model.vo.TopicCountVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with how many posts a group has.
 */
public class TopicCountResult extends BaseResponseSingleData<TopicCountVO> {
}
