/*
 * AspectJ around closure for AssignmentLibraryImportActivity's setContentView: run casts the four
 * captured state slots to their types and calls setContentView_aroundBody1 with them.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.space.ui.AssignmentLibraryImportActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssignmentLibraryImportArgsInvoker
extends AroundClosure {

    public AssignmentLibraryImportArgsInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) {
        // state[2] is the boxed layout id, unboxed by Conversions.intValue before the call; the
        // closure always returns null.
        AssignmentLibraryImportActivity.setContentView_aroundBody1( (AssignmentLibraryImportActivity) state[ 0 ], ( (AssignmentLibraryImportActivity) state[ 1 ] ), ( Conversions.intValue( state[ 2 ] ) ), ( (JoinPoint) state[ 3 ] ) );
        return null;
    }
}
