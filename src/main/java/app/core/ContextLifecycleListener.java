/*
 * Annotated with @ApiReturn, this interface declares onEnter and onExit callbacks that each
 * receive a Context.
 */
package app.core;

import android.content.Context;

@ApiReturn
public interface ContextLifecycleListener {

    void onEnter(Context context);

    void onExit(Context context);

}
