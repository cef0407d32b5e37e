package app.core;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Pins things to a group's board and takes them off, from the lists that offer it (files, zone posts, course
 * videos); the callback gets whether the change was made.
 */
public interface BoardService {
    void addToBoard(Activity activity, int type, long groupId, String sourceId, String name, Function1<Boolean, Unit> callback);

    void removeFromBoard(Activity activity, int type, long groupId, String sourceId, String name, Function1<Boolean, Unit> callback);
}
