/*
 * AspectJ around closure for AssignmentLibraryImportActivity's onCreate: run casts state slots 0
 * to 2 to the activity, its Bundle and the join point and passes them to onCreate_aroundBody1,
 * returning null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.AssignmentLibraryImportActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentLibraryImportBundleInvoker
extends AroundClosure {

    public AssignmentLibraryImportBundleInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) throws Throwable {
        AssignmentLibraryImportActivity.onCreate_aroundBody1( (AssignmentLibraryImportActivity) state[ 0 ], ( (Bundle) state[ 1 ] ), ( (JoinPoint) state[ 2 ] ) );
        return null;
    }
}
