package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.LongVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply whose data is the id the server made.
 */
public class LongResult extends BaseResponseSingleData<LongVO> {
}
