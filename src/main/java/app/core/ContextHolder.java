/*
 * A process-wide singleton that holds one Context, so code without a Context parameter, such as
 * LogConfigManager.getCachedLogConfig, can still reach one. getContext returns null until
 * setContext has been called.
 */
package app.core;

import android.content.Context;

public class ContextHolder
{
    private Context mContext;
    /**
     * volatile makes double-checked locking in getInstance hand other threads a fully constructed
     * instance.
     */
    private static volatile ContextHolder mInstance;

    public static ContextHolder getInstance()
    {
        if (mInstance == null)
        {
            synchronized (ContextHolder.class)
            {
                if (mInstance == null)
                {
                    mInstance = new ContextHolder();
                }
            }
        }
        return mInstance;
    }

    private ContextHolder()
    {

    }

    public void setContext(Context context)
    {
        mContext = context;
    }

    public Context getContext()
    {
        return mContext;
    }
}
