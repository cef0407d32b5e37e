/*
 * Fetches share data for a group and, if the data is complete, opens a share dialog for it. The
 * repository from ServiceLocator reports back through a ResultListener. That listener checks that
 * title, image URL, share URL and detail text are all non-empty, and shows a toast if any is
 * missing. shareGroupDetail then builds ShareParams, adds "ui=groupdialogue&terminal=android" to
 * both the link and the copy text, attaches reporting extras and shows SharePopupDialog.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.model.ShareGroupModel;
import com.quavivik.ralnotor.share.ShareReportListener;

import java.util.HashMap;
import java.util.Map;

public class GroupShareHelper {
    public static void shareGroup(final Activity activity, final int groupId, final String groupName) {

        (ServiceLocator.getInstance()).getSearchHistoryRepository()
                .fetchShareGroup(groupId, ObserverWrappers.adaptResultListener(new ResultListener<ShareGroupModel>() {
                    @Override
                    public void onSuccess(ShareGroupModel data) {
                        // The data is passed to handleModel so its checks run inside one try
                        // block.
                        this.handleModel(data);
                    }

                    private void handleModel(ShareGroupModel model) {
                        try {
                            // A null model or a null data object ends the flow silently: no toast
                            // appears and no dialog opens.
                            if (model != null && model.getData() != null) {
                                // The content field is not checked here. When it is empty,
                                // shareGroupDetail later replaces it with a single space.
                                if (!TextUtils.isEmpty(model.getData().getTitle())
                                        && !TextUtils.isEmpty(model.getData().getImgUrl())
                                        && !TextUtils.isEmpty(model.getData().getShareUrl())
                                        && !TextUtils.isEmpty(model.getData().getDetail())) {
                                    shareGroupDetail(activity, model.getData(), groupId, groupName);
                                } else {
                                    ToastUtils.makeText(AppEnvironment.getInstance().getApplication(),
                                            AppEnvironment.getInstance().getApplication().getString(R.string.scheme_parameter_lost),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from validation or from building the dialog is only
                            // printed, so the user sees nothing.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        // The failure code and message are ignored; the same generic toast is
                        // shown for every failure.
                        ToastUtils.makeText(AppEnvironment.getInstance().getApplication(),
                                AppEnvironment.getInstance().getApplication().getString(R.string.live_share_info_failure),
                                Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private static void shareGroupDetail(Activity activity,
                                         ShareGroupDetailVo data,
                                         int groupId,
                                         String groupName) {
        ShareParams params = new ShareParams();
        // The group id is stored as the share tag.
        params.tag = groupId;
        params.title = data.getTitle();
        params.description = data.getContent();
        // An empty content becomes " ", so the description is never empty.
        if (TextUtils.isEmpty(data.getContent())) {
            params.description = " ";
        }

        params.imageUrl = data.getImgUrl();
        String shareUrl = data.getShareUrl();
        // The suffix joins with "&" if the URL already has a "?". For example, "p?a=1" becomes
        // "p?a=1&ui=groupdialogue&terminal=android", while "p" becomes
        // "p?ui=groupdialogue&terminal=android". An empty URL is left as it is.
        if (TextUtils.isEmpty(shareUrl)) {
            params.link = shareUrl;
        } else if (shareUrl.contains("?")) {
            params.link = (new StringBuilder(shareUrl)).append("&ui=groupdialogue&terminal=android").toString();
        } else {
            params.link = (new StringBuilder(shareUrl)).append("?ui=groupdialogue&terminal=android").toString();
        }

        String app = data.getDetail();
        if (!TextUtils.isEmpty(app)) {
            // Only the last space-separated token is checked for "?". The substring starts at the
            // space and stops before the final character. For example, "Join p?a=1" gives index 4
            // and lastStr " p?a=", so "&" is used. If there is no space, or the only space is at
            // index 0, lastStr stays empty and "?" is used.
            int index = app.lastIndexOf(" ");
            String lastStr = "";
            if (index > 0) {
                lastStr = app.substring(index, app.length() - 1);
            }

            if (lastStr.contains("?")) {
                app = (new StringBuilder(app)).append("&ui=groupdialogue&terminal=android").toString();
            } else {
                app = (new StringBuilder(app)).append("?ui=groupdialogue&terminal=android").toString();
            }
        }

        // The reporting listener carries the group name, the group id and the UI value
        // "groupdialogue" as extra parameters.
        ShareReportListener resultListener = new ShareReportListener(activity.getApplicationContext());
        Map<String, Object> extraParam = new HashMap<>();
        extraParam.put("groupname", groupName);
        extraParam.put("groupnumber", groupId);
        extraParam.put("UI", "groupdialogue");
        resultListener.setExtraParams(extraParam);
        SharePopupDialog.Builder builder = new SharePopupDialog.Builder();
        // The copy text is the detail string with the suffix added, not the share link. The poster
        // option follows data.isHasPoster().
        builder.setActivity(activity)
                .setTitle(activity.getString(R.string.live_share_group_title))
                .setShareParams(params).setCopyText(app)
                .setPosterVisible(data.isHasPoster())
                .setResultListener(resultListener);
        // The dialog is built, then buildDialog is called, then it is shown, in that order.
        SharePopupDialog dialog = builder.build();
        dialog.buildDialog();
        dialog.show();
    }
}
