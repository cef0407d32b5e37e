/*
 * AspectJ around closure for CreateAssignmentActivity's onCreate: run casts state slots 0 to 2 to
 * the activity, its Bundle and the join point, forwards them to onCreate_aroundBody1 and returns
 * null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.CreateAssignmentActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class CreateAssignmentBundleInvoker
extends AroundClosure {

    public CreateAssignmentBundleInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) throws Throwable {
        CreateAssignmentActivity.onCreate_aroundBody1( (CreateAssignmentActivity) state[ 0 ], ( (Bundle) state[ 1 ] ), ( (JoinPoint) state[ 2 ] ) );
        return null;
    }
}
