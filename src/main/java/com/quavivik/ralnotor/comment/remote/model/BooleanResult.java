/*
 * Defines a response type whose single data item is a BooleanVO, and adds no members of its own.
 */
package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.BooleanVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

public class BooleanResult extends BaseResponseSingleData<BooleanVO> {
}
