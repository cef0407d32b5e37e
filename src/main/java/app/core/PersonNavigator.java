package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Only openWithBundle and openForResult take an Activity plus a requestCode. Every other overload
 * starts from a plain Context and differs only in its argument list.
 */
public interface PersonNavigator {
    void openWithBundle(Activity activity, Bundle bundle, int requestCode);

    void openTyped(Context context, int first, int second);

    void openFull(Context context, int first, int second, boolean flag, int third, boolean otherFlag);

    void openLong(Context context, long id, int type, boolean flag);

    void openBundle(Context context, Bundle bundle);

    void openShort(Context context, int first, int second, boolean flag, int third);

    void openNamed(Context context, long id, String name);

    void openPair(Context context, int first, int second);

    void openTriple(Context context, int first, int second, int third);

    void openLongInt(Context context, long id, int type);

    void openForResult(Activity activity, int type, String name, int requestCode);
}
