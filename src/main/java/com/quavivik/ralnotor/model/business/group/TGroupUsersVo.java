package com.quavivik.ralnotor.model.business.group;

import java.io.Serializable;
import java.util.List;

public class TGroupUsersVo implements Serializable {
    private List<TGroupUserVo> userVoList;

    public List<TGroupUserVo> getUserVoList() {
        return userVoList;
    }
}
