/*
 * AspectJ around closure for BaseArticleDetailActivity's onCreate: run casts state slots 0 to 2 to
 * the activity, its Bundle and the join point and hands them to onCreate_aroundBody1, returning
 * null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.BaseArticleDetailActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class BaseArticleDetailBundleInvoker
extends AroundClosure {

    public BaseArticleDetailBundleInvoker( Object[] args ) { super( args ); }


    @Override
    public Object run( Object[] args ) throws Throwable {
        BaseArticleDetailActivity.onCreate_aroundBody1( (BaseArticleDetailActivity) state[ 0 ], ( (Bundle) state[ 1 ] ), ( (JoinPoint) state[ 2 ] ) );
        return null;
    }
}
