/*
 * AspectJ around closure for CompleteAssignmentListActivity's setContentView: run casts the four
 * captured state slots back to their types and calls setContentView_aroundBody1 with them.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.space.ui.CompleteAssignmentListActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CompleteAssignmentListArgsInvoker
extends AroundClosure {

    public CompleteAssignmentListArgsInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) {
        // The layout id is stored boxed in state[2] and unboxed by Conversions.intValue; run
        // returns null.
        CompleteAssignmentListActivity.setContentView_aroundBody1( (CompleteAssignmentListActivity) state[ 0 ], ( (CompleteAssignmentListActivity) state[ 1 ] ), ( Conversions.intValue( state[ 2 ] ) ), ( (JoinPoint) state[ 3 ] ) );
        return null;
    }
}
