/*
 * AspectJ around closure for BaseArticleDetailActivity's setContentView: run casts the four
 * captured state slots to their types and forwards them to setContentView_aroundBody1.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.space.ui.BaseArticleDetailActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BaseArticleDetailArgsInvoker
extends AroundClosure {

    public BaseArticleDetailArgsInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) {
        // state[2] is the layout id in boxed form, unboxed by Conversions.intValue; run always
        // returns null.
        BaseArticleDetailActivity.setContentView_aroundBody1( (BaseArticleDetailActivity) state[ 0 ], ( (BaseArticleDetailActivity) state[ 1 ] ), ( Conversions.intValue( state[ 2 ] ) ), ( (JoinPoint) state[ 3 ] ) );
        return null;
    }
}
