package com.quavivik.ralnotor.group.space.remote.model;

import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneTopicVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with one page of a group's posts.
 */
public class ZoneTopicResult extends BaseResponseSingleData<ZoneTopicVO> {
}
