/*
 * A deferred task that replays StudyNoActivity.setContentViewAdvice with the four values held in
 * its state array.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.addressbook.ui.StudyNoActivity;

public class StudyNoActivityTask extends StatefulTask {
    public StudyNoActivityTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Slots 0 and 1 are cast to the activity, slot 2 passes through ValueConverter.convert,
        // and slot 3 is the join point; args is ignored.
        StudyNoActivity.setContentViewAdvice((StudyNoActivity) state[0], (StudyNoActivity) state[1], ValueConverter.convert(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
