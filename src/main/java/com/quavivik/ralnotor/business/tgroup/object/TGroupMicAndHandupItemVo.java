package com.quavivik.ralnotor.business.tgroup.object;

import android.view.View;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/**
 * One row of the mic and hand-up list: the user, the kind of row and video, and what the row shows.
 */
public class TGroupMicAndHandupItemVo {
    private TGroupUserVo userVo;
    private int itemType;
    private ContentInfo.Type contentInfoType;
    private View externalView;
    private boolean authority;
    private boolean willShowFollow;
    private boolean hasMic;
    private boolean hasSmallVideo;

    public TGroupUserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(TGroupUserVo userVo) {
        this.userVo = userVo;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ContentInfo.Type getContentInfoType() {
        return contentInfoType;
    }

    public void setContentInfoType(ContentInfo.Type contentInfoType) {
        this.contentInfoType = contentInfoType;
    }

    public View getExternalView() {
        return externalView;
    }

    public void setExternalView(View externalView) {
        this.externalView = externalView;
    }

    public boolean hasAuthority() {
        return authority;
    }

    public void setAuthority(boolean authority) {
        this.authority = authority;
    }

    public boolean isWillShowFollow() {
        return willShowFollow;
    }

    public void setWillShowFollow(boolean willShowFollow) {
        this.willShowFollow = willShowFollow;
    }

    public boolean isHasMic() {
        return hasMic;
    }

    public void setHasMic(boolean hasMic) {
        this.hasMic = hasMic;
    }

    public boolean isHasSmallVideo() {
        return hasSmallVideo;
    }

    public void setHasSmallVideo(boolean hasSmallVideo) {
        this.hasSmallVideo = hasSmallVideo;
    }
}
