/*
 * Replays a stored call to UserInfoMoreActivity.onCreateBody from its state array (activity, saved
 * Bundle, JoinPoint); run ignores its args and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.personal.ui.UserInfoMoreActivity;

public class UserInfoMoreAction extends StatefulTask
{
    public UserInfoMoreAction(Object[] state)
    {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable
    {
        Object[] _state = this.state;        
        UserInfoMoreActivity.onCreateBody((UserInfoMoreActivity)_state[0],(Bundle)_state[1],(JoinPoint) _state[2]);
        return null;
    }
}
