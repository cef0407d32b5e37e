package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.http.model.BaseItems;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with one page of a group's lessons.
 */
public class GroupProgramListResult extends BaseResponseSingleData<BaseItems<GroupProgramVO>> {
}
