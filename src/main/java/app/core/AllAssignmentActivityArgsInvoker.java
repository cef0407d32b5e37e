/*
 * AspectJ around closure for AllAssignmentActivity's setContentView: run reads the four captured
 * state slots and passes them, cast back to their types, to setContentView_aroundBody1.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.space.ui.AllAssignmentActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AllAssignmentActivityArgsInvoker
extends AroundClosure {

    public AllAssignmentActivityArgsInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) {
        final Object w = state[ 0 ];
        // Slot 2 holds the layout id as a boxed object, so Conversions.intValue turns it back into
        // an int; run then always returns null.
        AllAssignmentActivity.setContentView_aroundBody1( (AllAssignmentActivity) w, ( (AllAssignmentActivity) state[ 1 ] ), ( Conversions.intValue( state[ 2 ] ) ), ( (JoinPoint) state[ 3 ] ) );
        return null;
    }
}
