package app.core;

import com.quavivik.ralnotor.business.content.vo.NoticeInfoVo;
import com.quavivik.pb.PacketBase;

public interface NoticeService {

    void fetchCommonNotice(DataCallback<NoticeInfoVo> callback);

    void onCommonNoticeNotify(PacketBase.NotifyPacket packet);

}
