// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the share
// module's delegate, which the app implements to share a page, and the callback it answers through.
package com.quavivik.lamar.share;

import android.content.Context;

public class ShareModule {

    public interface ShareDelegate {
        void release();

        void share(Context context, String title, String subTitle, String msg, String url, String iconUrl, ShareCallback callback);
    }

    public interface ShareCallback {
        void onSuccess(String platform);

        void onFailure(String platform, String message);
    }
}
