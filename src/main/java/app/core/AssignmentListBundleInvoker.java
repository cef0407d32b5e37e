/*
 * AspectJ around closure for AssignmentListActivity's onCreate: run casts state slots 0 to 2 to
 * the activity, its Bundle and the join point and passes them to performOnCreate, returning null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.AssignmentListActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentListBundleInvoker
extends AroundClosure {

    public AssignmentListBundleInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) throws Throwable {
        AssignmentListActivity.performOnCreate( (AssignmentListActivity) state[ 0 ], ( (Bundle) state[ 1 ] ), ( (JoinPoint) state[ 2 ] ) );
        return null;
    }
}
