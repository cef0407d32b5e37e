package app.core;

import android.content.Context;

/**
 * 分享动作监听器
 */
public interface ShareActionListener {
    
    /**
     * target is one of ShareKeys.RALNOTOR_TARGET, BROWSER_TARGET or POSTER_TARGET.
     */
    public void onShareItemClick(Context context, ShareParams shareParams, String target);
}
