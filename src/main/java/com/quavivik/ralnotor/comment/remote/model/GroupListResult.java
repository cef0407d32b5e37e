package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.GroupVO;
import com.quavivik.ralnotor.http.model.BaseItems;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

/**
 * A reply with a page of the user's groups.
 */
public class GroupListResult extends BaseResponseSingleData<BaseItems<GroupVO>> {
}
