// Stand-in for the Weibo share SDK (not served): the share handler an activity registers, under the name the code uses.
package app.core;

import android.app.Activity;

public class WeiboResponseHandler extends WeiboShareClient {

    public WeiboResponseHandler(Activity activity) {
        super(activity);
    }
}
