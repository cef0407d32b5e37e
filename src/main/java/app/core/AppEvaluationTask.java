package app.core;

import com.quavivik.ralnotor.module.main.ui.AppEvaluationActivity;

import org.aspectj.lang.JoinPoint;

public class AppEvaluationTask extends StatefulTask {

    public AppEvaluationTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Uses the state given to the constructor, not the run argument. Expected order: two
        // AppEvaluationActivity values, an int-convertible value, then a JoinPoint. Other
        // types throw ClassCastException.
        Object[] closureState = this.state;
        AppEvaluationActivity.setContentViewAspect((AppEvaluationActivity) closureState[0], (AppEvaluationActivity) closureState[1], ValueConverter.toInt(closureState[2]), (JoinPoint) closureState[3]);
        return null;
    }

}
