/*
 * AspectJ around closure for AssignmentManageActivity's setContentView: run casts the captured
 * state slots back to activity, activity, layout id and join point and calls
 * performSetContentView.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.space.ui.AssignmentManageActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssignmentManageArgsInvoker
extends AroundClosure {

    public AssignmentManageArgsInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) {
        // state[2] holds the layout id as an object, so Conversions.intValue unboxes it; run
        // always returns null.
        AssignmentManageActivity.performSetContentView( (AssignmentManageActivity) state[ 0 ], ( (AssignmentManageActivity) state[ 1 ] ), ( Conversions.intValue( state[ 2 ] ) ), ( (JoinPoint) state[ 3 ] ) );
        return null;
    }
}
