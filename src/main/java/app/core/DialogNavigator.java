/*
 * Contract for showing a dialog and for opening room, live, replay and VOD screens keyed by a long
 * id. Variants add a name, tab, flag, bundle or parameter map. It also covers finishing activities
 * with request and result codes.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import java.util.Map;

public interface DialogNavigator {
    /**
     * Returns a DialogFragment, giving the caller a handle on the dialog.
     */
    DialogFragment showDialog(FragmentActivity activity, String title, int first, int second, String message);

    void openRoom(Context context, long id);

    void openRoomAt(Context context, long id, int type, long otherId);

    void openRoomNamed(Context context, long id, String name);

    void openWithBundle(Context context, Bundle bundle);

    void openWithFlag(Context context, boolean flag);

    void finishWithResult(Activity activity, int requestCode, int resultCode);

    void openTab(Context context, int tab);

    void openLive(Context context, long id);

    void openLiveTab(Activity activity, long id, String name, int tab);

    void openVod(Context context, long id);

    void openReplay(Context context, long id);

    void openReplayNamed(Context context, long id, String name);

    void openReplayFlag(Context context, long id, boolean flag);

    void finishAll(Activity activity, int requestCode, int resultCode);

    void openWithParams(Context context, long id, boolean flag, Map<String, String> params);
}
