package app.core;

import com.quavivik.ralnotor.group.space.ui.homework.TestPaperWebActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * State[0] and state[1] must both be TestPaperWebActivity; state[2] passes through hiz.ˋ before
 * the call.
 */
public class TestPaperWebArgsTask extends hiv {
    public TestPaperWebArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TestPaperWebActivity.setContentViewBody((TestPaperWebActivity) state[0], (TestPaperWebActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
