/*
 * AspectJ around closure for AllAssignmentActivity's onCreate: run casts state slots 0 to 2 to the
 * activity, its Bundle and the join point and forwards them to onCreate_aroundBody1.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.AllAssignmentActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class AllAssignmentActivityBundleInvoker
extends AroundClosure {

    public AllAssignmentActivityBundleInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) throws Throwable {
        final Object w = state[ 0 ];
        // Any Throwable raised by the body passes straight out of run.
        AllAssignmentActivity.onCreate_aroundBody1( (AllAssignmentActivity) w, ( (Bundle) state[ 1 ] ), ( (JoinPoint) state[ 2 ] ) );
        return null;
    }
}
