/*
 * Decides whether a fetched group answer can be shared. It opens the share popup through
 * GroupShareImpl only when the model and its data exist and the title, image URL, share URL and
 * detail are all non-empty. If the data exists but any of those four is empty, a short toast with
 * the scheme_parameter_lost string is shown instead. A null model or null data ends the call with
 * no popup and no toast.
 */
package app.core;

import io.reactivex.functions.Consumer;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.model.ShareGroupModel;

final class ShareGroupConsumer<T> implements Consumer<ShareGroupModel> {
    @Override
    public void accept(ShareGroupModel result) {
        handleResult(result);
    }

    public final void handleResult(ShareGroupModel result) {
        if (result != null && result.getData() != null) {
            ShareGroupDetailVo data = result.getData();
            if (!TextUtils.isEmpty(data.getTitle())) {
                data = result.getData();
                if (!TextUtils.isEmpty(data.getImgUrl())) {
                    data = result.getData();
                    if (!TextUtils.isEmpty(data.getShareUrl())) {
                        data = result.getData();
                        if (!TextUtils.isEmpty(data.getDetail())) {
                            // With a null activity the call returns quietly without a toast. A
                            // null group name is passed on as an empty string, which showSharePop
                            // puts into the report parameters.
                            if (this.activity != null) {
                                GroupShareImpl impl = GroupShareImpl.INSTANCE;
                                Activity targetActivity = this.activity;
                                ShareGroupDetailVo detailVo = result.getData();
                                int id = this.groupId;
                                String name = this.groupName;
                                GroupShareImpl.accessShowSharePop(impl, targetActivity, detailVo, id, name != null ? name : "");
                            }

                            return;
                        }
                    }
                }
            }

            AppConfig6 runTimeManager = AppConfig6.getInstance();
            Context context = runTimeManager.getContext();
            AppConfig6 messageRunTimeManager = AppConfig6.getInstance();
            ToastUtils.makeText(context, messageRunTimeManager.getContext().getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
        }
    }

    ShareGroupConsumer(Activity activity, int groupId, String groupName) {
        this.activity = activity;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    final Activity activity;
    final int groupId;
    final String groupName;
}
