/*
 * AspectJ around closure for AssignmentActivity's setContentView: run unpacks the four captured
 * state slots and calls setContentViewAdvice with them.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.space.ui.AssignmentActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssignmentActivityArgsInvoker
extends AroundClosure {

    public AssignmentActivityArgsInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) {
        // state[2] holds the layout id boxed, and Conversions.intValue unboxes it to int; the
        // closure always returns null.
        AssignmentActivity.setContentViewAdvice( (AssignmentActivity) state[ 0 ], ( (AssignmentActivity) state[ 1 ] ), ( Conversions.intValue( state[ 2 ] ) ), ( (JoinPoint) state[ 3 ] ) );
        return null;
    }
}
