/*
 * AspectJ around closure for AssignmentSettingActivity's onCreate: run casts state slots 0 to 2 to
 * the activity, its Bundle and the join point and passes them to onCreate_aroundBody1, returning
 * null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.AssignmentSettingActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentSettingBundleInvoker
extends AroundClosure {

    public AssignmentSettingBundleInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) throws Throwable {
        AssignmentSettingActivity.onCreate_aroundBody1( (AssignmentSettingActivity) state[ 0 ], ( (Bundle) state[ 1 ] ), ( (JoinPoint) state[ 2 ] ) );
        return null;
    }
}
