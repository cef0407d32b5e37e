/*
 * Replays a stored call to SendActivity.onCreateBody from its state array (activity, saved Bundle,
 * JoinPoint); run ignores its args and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.personal.ui.SendActivity;

public class SendActivityAction extends StatefulTask
{
    public SendActivityAction(Object[] state)
    {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable
    {
        Object[] _state = this.state;        
        SendActivity.onCreateBody((SendActivity)_state[0],(Bundle)_state[1],(JoinPoint) _state[2]);
        return null;
    }
}
