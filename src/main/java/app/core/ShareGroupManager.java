/*
 * Singleton wrapping the user API's share endpoints and relaying each reply to a ResultCallback.
 * Every method except fetchShareContent sends the stored access token when the account is logged
 * in, and an empty string otherwise. Most replies are cast and forwarded unchanged.
 * fetchShareGroupDetail unwraps a code/data envelope and turns a nonzero code or a null body into
 * a failure. Callbacks are never null-checked, so callers must supply one.
 */
package app.core;

import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.model.ShareGroupModel;
import com.quavivik.ralnotor.model.share.ShareReqData;
import com.quavivik.ralnotor.model.share.ShareResData;

/**
 * 分享组管理器
 */
public class ShareGroupManager implements ShareGroupService {

    /**
     * 实例
     */
    private static ShareGroupManager instance;

    /**
     * 同步锁
     */
    private static byte[] lock = new byte[0];

    /**
     * 私有构造函数
     */
    private ShareGroupManager() {

    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static ShareGroupManager getInstance() {

        // The unlocked check avoids synchronizing once the instance exists; the locked re-check
        // stops two threads from both creating it.
        if (null == instance) {

            // 同步保护
            synchronized (lock) {

                if (null == instance) {
                    instance = new ShareGroupManager();
                }

                return instance;
            }

        } else {
            return instance;
        }

    }

    @Override
    public void fetchShareContent(String shareId, int blockId, ResultCallback<String> callback) {
        // Calls the user API's cancelShare endpoint with the share id and block id, without a
        // token, and passes the String result on.
        ApiFactory.getInstance().getUserApi().cancelShare(shareId, blockId, new ErrorResultCallback() {
            public void handleContent(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onSuccess(Object response) {
                handleContent((String) response);
            }
        });
    }

    @Override
    public void fetchShareGroups(String isAccess, int groupId, ResultCallback<ShareGroupModel> callback) {

        // Starting from an empty token means anonymous callers still send the request, just
        // without credentials.
        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }
        // The access flag and group id are sent as given. The reply is cast to ShareGroupModel in
        // onSuccess.
        ApiFactory.getInstance().getUserApi().createShareGroup(isAccess, groupId, token, new ErrorResultCallback() {
            public void handleGroups(ShareGroupModel shareGroupModel) {
                callback.onSuccess(shareGroupModel);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onSuccess(Object response) {
                handleGroups((ShareGroupModel) response);
            }
        });
    }

    @Override
    public void submitShare(ShareReqData shareReqData, ResultCallback<ShareResData> callback) {

        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }
        // The typed callback delivers ShareResData directly, so no cast is needed.
        ApiFactory.getInstance().getUserApi().shareContent(shareReqData, token, new ErrorResultCallback<ShareResData>() {
            @Override
            public void onSuccess(ShareResData obj) {
                callback.onSuccess(obj);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void fetchShareGroup(int groupId, ResultCallback<ShareGroupModel> callback) {
        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }
        // Fetches the group by the given id and relays the ShareGroupModel as is, with no check of
        // its code.
        ApiFactory.getInstance().getUserApi().getShareGroupByType(groupId, token, new ErrorResultCallback() {
            public void handleGroup(ShareGroupModel shareGroupModel) {
                callback.onSuccess(shareGroupModel);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onSuccess(Object response) {
                handleGroup((ShareGroupModel) response);
            }
        });
    }

    @Override
    public void fetchShareGroupDetail(long shareGroupId, ResultCallback<ShareGroupDetailVo> callback) {
        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }
        // The raw reply is a ShareGroupModel envelope; only its data part is handed to the caller
        // on success.
        ApiFactory.getInstance().getUserApi().getShareGroupById(shareGroupId, token, new ErrorResultCallback() {
            public void handleDetail(ShareGroupModel shareGroupModel) {
                if (shareGroupModel != null) {
                    // Code 0 is success. Any other code is forwarded as the failure code with the
                    // envelope's message.
                    if (shareGroupModel.getCode() == 0) {
                        callback.onSuccess(shareGroupModel.getData());
                    } else {
                        callback.onFailure(shareGroupModel.getCode(), shareGroupModel.getMessage());
                    }
                } else {
                    // A null envelope becomes failure code -400.
                    callback.onFailure(-400, "result is null");
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onSuccess(Object response) {
                handleDetail((ShareGroupModel) response);
            }
        });

    }
}
