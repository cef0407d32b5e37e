package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.comment.ui.ReplyListActivity;

public class ReplyListLaunchTask extends StatefulTask {
    
    public ReplyListLaunchTask(java.lang.Object[] state) {
        super(state);
    }
    
    @java.lang.Override()
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        // state must hold the activity, the Bundle and the JoinPoint at indexes 0 to 2. args
        // is ignored.
        ReplyListActivity.runOnCreate((ReplyListActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
