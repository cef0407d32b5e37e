package app.core;

import com.quavivik.ralnotor.course.ui.CourseDetailActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * state[0] and state[1] are both cast to CourseDetailActivity. state[2] goes through hiz.ˋ, and
 * state[3] must be an hgx.
 */
public class CourseDetailTwinTask extends hiv {
    public CourseDetailTwinTask(Object[] values) {
        super(values);
    }

    @Override
    public Object run (Object[] objects){
        Object[] state = this.state;
        com.quavivik.ralnotor.course.ui.CourseDetailActivity.setContentViewAdvice((CourseDetailActivity) state[0], (CourseDetailActivity) state[1], hiz.ˋ(state[2]), (hgx)state[3]); return null;
    }
}
