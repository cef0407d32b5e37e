/*
 * Handles the user being removed from a live group. Showing the kick-out dialog and opening a
 * group both leave the live screen first. The dialog path then posts a message with a single
 * acknowledge button through the wallet repository. The attach and detach hooks do nothing.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

public class GroupKickOutHandler implements LifecycleHandler
{
    @Override
    public void onAttach( Context context)
    {

    }

    @Override
    public void onDetach( Context context)
    {

    }

    @Override
    public void showKickOutDialog( Context context,  int duration)
    {
        // The live screen is left before the message is posted, so the notice is not shown on top
        // of the group that was just exited.
        GroupComponentActivity.startExitLive(context);

        String negativeText = context.getString(R.string.common_known);
        // The acknowledge text is the only button; no positive action is supplied.
        SimpleAction message = new SimpleAction(getKickOutMessage(context, duration), negativeText);
        ServiceLocator.getInstance().getWalletRepository().notifyAction(message);
    }

    @Override
    public boolean isDismissible()
    {
        // Returns false on every call, so the kick-out notice is never reported as dismissible.
        return false;
    }

    @Override
    public void onOpenGroup( Context context)
    {
        GroupComponentActivity.startExitLive(context);
    }

    private String getKickOutMessage( Context context,  int duration)
    {
        // A duration of 0 picks the perpetual message. Any other value picks the momentary message
        // and formats the duration into it, so 15 yields the momentary text filled with 15.
        return duration == 0 ? context.getString(R.string.cc_core_kick_out_perpetual_message) : context.getString(R.string.cc_core_kick_out_momentary_message, duration);
    }
}
