/*
 * Declares the share calls: looking up a share group by type or by id, creating a group, sharing
 * content and cancelling a share, each reporting through a ResponseCallback typed to its result.
 */
package app.core;

import com.quavivik.ralnotor.model.ShareGroupModel;
import com.quavivik.ralnotor.model.share.ShareReqData;
import com.quavivik.ralnotor.model.share.ShareResData;

/**
 * cancelShare is the only call here that takes no access token.
 */
public interface ShareService {

    /**
     * 获取初始配置
     */
    void getShareGroupByType(final int type, String accessToken, ResponseCallback<ShareGroupModel> callback);

    /**
     * 分享
     */
    void shareContent(ShareReqData shareReqData, String accessToken, ResponseCallback<ShareResData> callback);

    /**
     * 创建分享组
     */
    void createShareGroup(String title, final int type, String accessToken, ResponseCallback<ShareGroupModel> callback);

    /**
     * 取消分享
     */
    void cancelShare(final String shareResId, final int type, ResponseCallback<String> callback);

    /**
     * 获取初始配置
     */
    void getShareGroupById(final long shareGroupId, String accessToken, ResponseCallback<ShareGroupModel> callback);
}
