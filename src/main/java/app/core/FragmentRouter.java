/*
 * An interface for routing between screens. Implementations create ordinary fragments, an
 * evaluation fragment configured by a LimitedEvaluateUIConfig, and dialogs bound to a
 * FragmentActivity. They also open a page by a long target or show a fragment directly.
 */
package app.core;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quavivik.ralnotor.method.model.LimitedEvaluateUIConfig;

public interface FragmentRouter {
    Fragment createFragment(int type, String app_id, boolean mIsPlayBack);

    void launchPage(Context context, long target);

    /**
     * Returns an IdPair, a holder of two long ids, obtained with the given Context.
     */
    IdPair getIdPair(Context context);

    Fragment createEvaluateFragment(int groupId, long contentId, int unitId, String title, String webUrl, LimitedEvaluateUIConfig evaluateUIConfig);

    DialogFragment createDialog(FragmentActivity activity, int dialogType, String filePath, Object object, int startType);

    void showFragment(FragmentActivity activity, int type, String contentId, int onlineTypeCoursePlayback);
}
