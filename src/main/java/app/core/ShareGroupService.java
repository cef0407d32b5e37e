package app.core;

import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.model.ShareGroupModel;
import com.quavivik.ralnotor.model.share.ShareReqData;
import com.quavivik.ralnotor.model.share.ShareResData;

public interface ShareGroupService {

    void fetchShareContent(String shareId, int blockId, ResultCallback<String> callback);

    void fetchShareGroups(String isAccess, int groupId, ResultCallback<ShareGroupModel> callback);

    void submitShare(ShareReqData shareReqData, ResultCallback<ShareResData> callback);

    void fetchShareGroup(int groupId, ResultCallback<ShareGroupModel> callback);

    void fetchShareGroupDetail(long shareGroupId, ResultCallback<ShareGroupDetailVo> callback);

}
