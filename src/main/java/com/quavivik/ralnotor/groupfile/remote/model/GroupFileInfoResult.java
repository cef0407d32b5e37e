package com.quavivik.ralnotor.groupfile.remote.model;

import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileInfoVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with one file of a group.
 */
public class GroupFileInfoResult extends BaseResponseSingleData<GroupFileInfoVo> {
}
