package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.GroupVO;
import com.quavivik.ralnotor.http.model.BaseResponseListData;

/**
 * A reply with the groups of the user.
 */
public class GroupListResult extends BaseResponseListData<GroupVO> {
}
