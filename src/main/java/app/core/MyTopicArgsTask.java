package app.core;

import com.quavivik.ralnotor.group.space.ui.MyTopicActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * The two leading state slots must both be MyTopicActivity; slot 2 passes through hiz.ˋ.
 */
public class MyTopicArgsTask extends hiv {
    public MyTopicArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MyTopicActivity.setContentViewAspect((MyTopicActivity) state[0], (MyTopicActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
