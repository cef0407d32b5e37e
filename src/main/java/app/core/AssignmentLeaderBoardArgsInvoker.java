/*
 * AspectJ around closure for AssignmentLeaderBoardActivity's setContentView: run casts the
 * captured state slots back to activity, activity, layout id and join point, then calls
 * setContentView_aroundBody1.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.space.ui.AssignmentLeaderBoardActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssignmentLeaderBoardArgsInvoker
extends AroundClosure {

    public AssignmentLeaderBoardArgsInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) {
        final Object w = state[ 0 ];
        // The layout id comes out of state[2] as an object and is unboxed by Conversions.intValue;
        // run returns null.
        AssignmentLeaderBoardActivity.setContentView_aroundBody1( (AssignmentLeaderBoardActivity) w, ( (AssignmentLeaderBoardActivity) state[ 1 ] ), ( Conversions.intValue( state[ 2 ] ) ), ( (JoinPoint) state[ 3 ] ) );
        return null;
    }
}
