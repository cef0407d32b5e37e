/*
 * Closure that, when run, forwards its stored state to TestPaperWebActivity.setContentViewBody and
 * returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.space.ui.homework.TestPaperWebActivity;


public class TestPaperWebArgsTask extends AroundClosure {
    public TestPaperWebArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 and 1 are cast to TestPaperWebActivity, slot 2 is unboxed by
        // Conversions.intValue and slot 3 becomes the JoinPoint.
        TestPaperWebActivity.setContentViewBody((TestPaperWebActivity) state[0], (TestPaperWebActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
