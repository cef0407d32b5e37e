package app.core;

import com.quavivik.ralnotor.module.main.ui.AppEvaluationActivity;

import org.aspectj.lang.JoinPoint;

public class AppEvaluationTask extends StatefulTask {

    public AppEvaluationTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Uses the state given to the constructor, not the run argument. Expected order: two
        // AppEvaluationActivity values, an int-convertible value, then a JoinPoint. Other
        // types throw ClassCastException.
        Object[] args = this.state;
        AppEvaluationActivity.setContentViewAspect((AppEvaluationActivity) args[0], (AppEvaluationActivity) args[1], ValueConverter.toInt(args[2]), (JoinPoint) args[3]);
        return null;
    }

}
