/*
 * Opens the share popup for a lamar share request and maps the popup's outcomes back to the share
 * callback. The title heads the dialog, while subTitle, msg, url and iconUrl fill ShareParams. A
 * success reports the platform name, a failure or cancel reports the platform with a localized
 * message, and an extra action reports "Other".
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.lamar.R;
import com.quavivik.lamar.share.ShareModule;

public class LamarShareModule implements ShareModule.ShareDelegate {
    private static final String logTag = LamarShareModule.class.getSimpleName();

    @Override
    public void release() {

    }

    @Override
    public void share(Context context, String title, String subTitle, String msg,
                  String url, String iconUrl, final ShareModule.ShareCallback callback) {
        Logger.info(logTag,"title = " + title + ", shareTitle = " + subTitle
                + ", shareMessage = " + msg + ", contentUrl = " + url
                + ", imageUrl = " + iconUrl);

        ShareParams sp = new ShareParams();
        // subTitle, not title, becomes the shared title, and a null message becomes an empty
        // description.
        sp.title = subTitle;
        sp.description = (null != msg) ? msg : "";
        sp.imageUrl = iconUrl;
        sp.link = url;

        // Share type 1 is set only when the dialog title equals the personal-share title string
        // and the url contains the personal-share url string; otherwise shareType keeps its
        // default.
        if (context.getResources().getString(R.string.cc_lamar_share_personal_title).equals(title)
                && !TextUtils.isEmpty(url) && url.contains(context.getResources().
                getString(R.string.cc_lamar_share_personal_url))) {
            sp.shareType = 1;
        }

        SharePopupDialog.Builder builder = new SharePopupDialog.Builder();
        // context must be an Activity, as it is cast here.
        builder.setActivity((Activity) context)
                .setTitle(title)
                .setShareParams(sp)
                .setShareListener(new ShareEventListener() {
                    @Override
                    public void onShareStart(ShareParams shareParams, String platform) {
                        Logger.info(logTag,"onShareCancel: platform" + platform);
                    }

                    @Override
                    public void onShareSuccess(ShareParams shareParams, String platform) {
                        Logger.info(logTag,"onShareCancel: platform" + platform);
                        callback.onSuccess(platform);
                    }

                    @Override
                    public void onShareFail(ShareParams shareParams, String platform) {
                        Logger.info(logTag,"onShareCancel: platform" + platform);
                        callback.onFailure(platform, LamarBridge.getInstance().getContext().getString(R.string.cc_lamar_share_failed));
                    }

                    @Override
                    public void onShareCancel(ShareParams shareParams, String platform) {
                        Logger.info(logTag,"onShareCancel: platform" + platform);
                        // A cancel reaches the caller as a failure whose message is the cancel
                        // string, so callers can tell it from a real failure only by that message.
                        callback.onFailure(platform, LamarBridge.getInstance().getContext().getString(R.string.cc_lamar_share_cancel));
                    }
                }).setDismissListener(new SharePopupDialog.DismissListener() {
            @Override
            public void onDismiss2() {
                Logger.info(logTag, "onDismiss");
            }
        }).setCopyText(subTitle + " " + url).setExtraListener(new SharePopupDialog.ExtraSuccessListener() {
            @Override
            public void onExtraSuccess() {
                Logger.info(logTag,"onExtraSuccess");
                callback.onSuccess("Other");
            }
        });
        SharePopupDialog shareDialog = builder.build();
        shareDialog.buildDialog();
        shareDialog.show();

    }
}
