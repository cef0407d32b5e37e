/*
 * Stores an argument array and, when run, passes its four values to
 * BaseCommentActivity.setContentViewAdvice, ignoring run's own arguments.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.comment.ui.BaseCommentActivity;


/**
 * 做 Activity 的拦截
 */

public class CommentActivityAction extends StatefulTask {

    public CommentActivityAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 to 3 must hold two BaseCommentActivity objects, a value ValueConverter.toInt
        // accepts, and a JoinPoint; any other type throws ClassCastException.
        BaseCommentActivity.setContentViewAdvice(
                (BaseCommentActivity) state[0],
                (BaseCommentActivity) state[1],
                ValueConverter.toInt(state[2]),
                (JoinPoint) state[3]
        );
        return null;
    }

}
