/*
 * Dialog listener with empty defaults; override only the buttons used.
 */
package com.quavivik.ralnotor.browser;

public abstract class OnBrowserDialogCallback
{
    public void onPositiveAction()
    {
    }

    public void onNegativeAction()
    {
    }

    public void onNeutralAction()
    {
    }
}
