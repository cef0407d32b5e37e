/*
 * AspectJ around closure for AssignmentSettingActivity's setContentView: run casts the four
 * captured state slots to their types and calls setContentView_aroundBody1.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.space.ui.AssignmentSettingActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssignmentSettingArgsInvoker
extends AroundClosure {

    public AssignmentSettingArgsInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) {
        // The boxed layout id in state[2] is converted back to int by Conversions.intValue; the
        // closure returns null.
        AssignmentSettingActivity.setContentView_aroundBody1( (AssignmentSettingActivity) state[ 0 ], ( (AssignmentSettingActivity) state[ 1 ] ), ( Conversions.intValue( state[ 2 ] ) ), ( (JoinPoint) state[ 3 ] ) );
        return null;
    }
}
