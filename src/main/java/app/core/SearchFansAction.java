/*
 * Replays a stored call to SearchFansActivity.adviceSetContentView, reading the two activity
 * references, an int-converted value and a JoinPoint from state slots 0 to 3; run ignores its args
 * and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.personal.ui.SearchFansActivity;

public class SearchFansAction extends StatefulTask
{
    public SearchFansAction(Object[] state)
    {
        super(state);
    }
    
    @Override
    public Object run(Object[] args)
    {   
        Object[] _state = this.state;        
        SearchFansActivity.adviceSetContentView((SearchFansActivity)_state[0],(SearchFansActivity)_state[1],ValueConverter.toInt(_state[2]),(JoinPoint) _state[3]);
        return null;
    }
}
