/*
 * Base for list delegates that render group program nodes. It holds the host context, an optional
 * shared view pool for nested lists, and a check of whether the current user may manage a given
 * group.
 */
package com.quavivik.ralnotor.group.ui.content.delegate.base;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegate;

import app.core.GroupProgramNode;
import app.core.GroupServiceImpl;

/**
 * 小组内容 item代理基类
 */
public abstract class GroupContentBaseItemDelegate extends AdapterDelegate<GroupProgramNode> {

    /**
     * 上下文
     */
    public Context context;

    protected RecyclerView.RecycledViewPool recycledViewPool;

    public GroupContentBaseItemDelegate(Context context) {
        this(context, null);
    }

    public GroupContentBaseItemDelegate(Context context, RecyclerView.RecycledViewPool recycledViewPool) {
        this.context = context;
        this.recycledViewPool = recycledViewPool;
    }


    protected Resources getResources() {
        return context.getResources();
    }

    /**
     * Reads the user's identity from the group's self info. When either the self info or its user
     * is absent it returns 0xFF, which matches none of the manager values, so such a user cannot
     * manage.
     */
    private int getUserIdentity(long groupId){
        GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(groupId);
        UserInfo userInfo = selfInfo==null?null:selfInfo.getUser();
        if(userInfo != null){
            return (int) userInfo.getIdentity();
        }else{
            return 0xFF;
        }
    }

    // 身份值为 1~4 时可管理
    protected boolean canManage(long groupId) {
        int userIdentity = getUserIdentity(groupId);
        return userIdentity == 2 || userIdentity == 1 || userIdentity == 3 || userIdentity == 4;
    }
}
