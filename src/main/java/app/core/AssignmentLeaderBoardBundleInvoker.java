/*
 * AspectJ around closure for AssignmentLeaderBoardActivity's onCreate: run takes the activity,
 * Bundle and join point from state slots 0 to 2 and forwards them to onCreate_aroundBody1.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.AssignmentLeaderBoardActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentLeaderBoardBundleInvoker
extends AroundClosure {

    public AssignmentLeaderBoardBundleInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) throws Throwable {
        final Object w = state[ 0 ];
        // Any Throwable from the body propagates out of run, which otherwise returns null.
        AssignmentLeaderBoardActivity.onCreate_aroundBody1( (AssignmentLeaderBoardActivity) w, ( (Bundle) state[ 1 ] ), ( (JoinPoint) state[ 2 ] ) );
        return null;
    }
}
