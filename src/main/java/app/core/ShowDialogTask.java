package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.dialog.DialogActivity;


public class ShowDialogTask extends StatefulTask {
    public ShowDialogTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // state holds, in order, two DialogActivity values, an int-convertible value and an JoinPoint.
        // paras is ignored.
        DialogActivity.setContentViewAdvice((DialogActivity) state[0], (DialogActivity) state[1], ValueConverter.toInt(state[2]), ((JoinPoint) state[3]));
        return null;
    }
}
