package app.core;

import com.quavivik.ralnotor.dialog.DialogActivity;

import app.core.hgx;

public class ShowDialogTask extends StatefulTask {
    public ShowDialogTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paras) {
        // state holds, in order, two DialogActivity values, an int-convertible value and an hgx.
        // paras is ignored.
        DialogActivity.setContentViewAdvice((DialogActivity) state[0], (DialogActivity) state[1], ValueConverter.toInt(state[2]), ((hgx) state[3]));
        return null;
    }
}
