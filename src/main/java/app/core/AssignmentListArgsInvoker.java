/*
 * AspectJ around closure for AssignmentListActivity's setContentView: run unpacks the four
 * captured state slots and calls performSetContentView with them.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.space.ui.AssignmentListActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssignmentListArgsInvoker
extends AroundClosure {

    public AssignmentListArgsInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) {
        // The layout id is stored boxed in state[2], and Conversions.intValue converts it back to
        // int; run returns null.
        AssignmentListActivity.performSetContentView( (AssignmentListActivity) state[ 0 ], ( (AssignmentListActivity) state[ 1 ] ), ( Conversions.intValue( state[ 2 ] ) ), ( (JoinPoint) state[ 3 ] ) );
        return null;
    }
}
