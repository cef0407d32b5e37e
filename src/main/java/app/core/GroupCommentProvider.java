/*
 * Provides a title from the group's saved comment, blank once that comment has been shown. It
 * creates no fragment, and initFragment does nothing.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.GroupVo;

public class GroupCommentProvider implements FragmentProvider {
    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public void initFragment(Fragment fragment, Bundle savedInstanceState) {

    }

    @Override
    public String getTitle(Context context, int groupId) {
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        // An unknown group gives an empty comment.
        String savedComment = groupVo != null ? groupVo.getGroupComment() : "";
        String comment = GroupPreferenceHelper.getLastShowAnnouncement(context, groupId);
        // A stored last-shown announcement equal to the saved comment means it was already shown,
        // so it is hidden.
        if (!TextUtils.isEmpty(comment) && comment.equals(savedComment)) {
            return "";
        }
        return savedComment;
    }
}
