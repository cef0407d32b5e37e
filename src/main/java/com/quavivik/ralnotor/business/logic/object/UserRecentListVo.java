package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.tgroup.object.PatchGroupVo;
import com.quavivik.ralnotor.model.business.BuddyListInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UserRecentListVo implements Serializable {
    private List<BuddyListInfo> buddyList;
    /** Empty for an empty recent list, whose groups are saved all the same (TGroupProxyImpl.saveGroups). */
    private List<PatchGroupVo> patchGroupVoList = new ArrayList<>();
    private HashSet<Integer> studyAccountIdList;

    public List<BuddyListInfo> getBuddyList() {
        return buddyList;
    }

    public void setBuddyList(List<BuddyListInfo> buddyList) {
        this.buddyList = buddyList;
    }

    public List<PatchGroupVo> getPatchGroupVoList() {
        return patchGroupVoList;
    }

    public void setPatchGroupVoList(List<PatchGroupVo> patchGroupVoList) {
        this.patchGroupVoList = patchGroupVoList;
    }

    public HashSet<Integer> getStudyAccountIdList() {
        return studyAccountIdList;
    }

    public void setStudyAccountIdList(HashSet<Integer> studyAccountIdList) {
        this.studyAccountIdList = studyAccountIdList;
    }
}
