package com.quavivik.ralnotor.groupfile.remote.model;

import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with one page of a group's files.
 */
public class GroupFileResult extends BaseResponseSingleData<GroupFileVO> {
}
