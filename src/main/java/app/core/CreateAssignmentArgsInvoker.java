/*
 * AspectJ around closure for CreateAssignmentActivity's setContentView: run casts the four
 * captured state slots to activity, activity, layout id and join point and calls
 * setContentView_aroundBody1.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.space.ui.CreateAssignmentActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CreateAssignmentArgsInvoker
extends AroundClosure {

    public CreateAssignmentArgsInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) {
        // state[2] holds the boxed layout id, which Conversions.intValue turns back into an int;
        // the closure returns null.
        CreateAssignmentActivity.setContentView_aroundBody1( (CreateAssignmentActivity) state[ 0 ], ( (CreateAssignmentActivity) state[ 1 ] ), ( Conversions.intValue( state[ 2 ] ) ), ( (JoinPoint) state[ 3 ] ) );
        return null;
    }
}
