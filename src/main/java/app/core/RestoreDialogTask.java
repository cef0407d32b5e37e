package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.dialog.DialogActivity;


public class RestoreDialogTask extends StatefulTask {
    public RestoreDialogTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // state holds, in order, a DialogActivity, a Bundle and an JoinPoint. paras is ignored, and the
        // result is always null.
        DialogActivity.onCreateAdvice((DialogActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
