package app.core;

import com.quavivik.ralnotor.course.ui.CourseStudyActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * state[0] and state[1] are both cast to CourseStudyActivity. state[2] goes through hiz.ˋ, and
 * state[3] must be an hgx.
 */
public class CourseStudyTwinTask extends hiv {
    public CourseStudyTwinTask(Object[] values) {
        super(values);
    }

    @Override
    public Object run (Object[] objects){
        Object[] state = this.state;
        com.quavivik.ralnotor.course.ui.CourseStudyActivity.setContentViewAdvice((CourseStudyActivity) state[0], (CourseStudyActivity) state[1], hiz.ˋ(state[2]), (hgx)state[3]); return null;
    }
}
