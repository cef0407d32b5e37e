/*
 * Photo selection result callback; onCancel defaults to doing nothing.
 */
package app.core;

public abstract class PhotoSelectCallback
{
    public abstract void onSuccess(String photoPath);

    public abstract void onError(String errorMsg);

    public void onCancel()
    {
    }
}
