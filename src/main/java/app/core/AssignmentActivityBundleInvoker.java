/*
 * AspectJ around closure for AssignmentActivity's onCreate: run casts state slots 0 to 2 to the
 * activity, its Bundle and the join point, and passes them to onCreateAdvice, returning null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.AssignmentActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentActivityBundleInvoker
extends AroundClosure {

    public AssignmentActivityBundleInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) throws Throwable {
        AssignmentActivity.onCreateAdvice( (AssignmentActivity) state[ 0 ], ( (Bundle) state[ 1 ] ), ( (JoinPoint) state[ 2 ] ) );
        return null;
    }
}
