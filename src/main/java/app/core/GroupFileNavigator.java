package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.groupfile.ui.GroupFileActivity;
import com.quavivik.ralnotor.groupfile.ui.GroupFileDownloadActivity;

/**
 * The group file module's router, registered as the ProgressReporter that the chat and the group
 * board ask: a file message opens the file's download page with what the message carries (id, name,
 * size, group, sender), a board entry opens it by file and group id, and a group id opens the
 * group's file list.
 */
public class GroupFileNavigator implements ProgressReporter {

    @Override
    public void reportProgress(Context context, int fileId, String fileName, long fileSize, long groupId, String userName) {
        GroupFileDownloadActivity.startFromFile(context, fileId, fileName, fileSize, groupId, userName);
    }

    @Override
    public void reportIndexed(Context context, int fileId, long groupId) {
        GroupFileDownloadActivity.startFromId(context, fileId, groupId);
    }

    @Override
    public void reportLong(Context context, long groupId) {
        Intent intent = new Intent(context, GroupFileActivity.class);
        intent.putExtra(GroupFileConstants.BUSINESS_TYPE, groupId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }
}
