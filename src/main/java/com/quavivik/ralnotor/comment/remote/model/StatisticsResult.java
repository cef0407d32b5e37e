package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.StatisticsVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with the counters of a post.
 */
public class StatisticsResult extends BaseResponseSingleData<StatisticsVO> {
}
