package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;
import java.util.List;

/**
 * The users whose video is on in a live class.
 */
public class TGroupVideoListVo implements Serializable {
    private List<TGroupMediaUserVo> users;

    public TGroupVideoListVo(List<TGroupMediaUserVo> users) {
        this.users = users;
    }

    public List<TGroupMediaUserVo> getUsers() {
        return users;
    }
}
