/*
 * AspectJ around closure for AssignmentManageActivity's onCreate: run casts state slots 0 to 2 to
 * the activity, its Bundle and the join point, forwards them to performOnCreate and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.AssignmentManageActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentManageBundleInvoker
extends AroundClosure {

    public AssignmentManageBundleInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) throws Throwable {
        AssignmentManageActivity.performOnCreate( (AssignmentManageActivity) state[ 0 ], ( (Bundle) state[ 1 ] ), ( (JoinPoint) state[ 2 ] ) );
        return null;
    }
}
