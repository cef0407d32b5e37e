package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.dialog.DialogActivity;

import app.core.hgx;

public class RestoreDialogTask extends StatefulTask {
    public RestoreDialogTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paras) throws Throwable {
        // state holds, in order, a DialogActivity, a Bundle and an hgx. paras is ignored, and the
        // result is always null.
        DialogActivity.onCreateAdvice((DialogActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
