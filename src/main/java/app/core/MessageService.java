/*
 * Declares message handling: building slip info, sending and resending, paging history, setting
 * flags and record status, caching and filling in message lists, upload and download transfers,
 * and incoming buddy and group message packets.
 */
package app.core;

import android.util.Pair;

import com.quavivik.ralnotor.business.logic.object.MessageSlipInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.DownloadInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.UploadInfo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RecordCardVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.util.List;

public interface MessageService {

    MessageSlipInfo buildSlipInfo(MessageVo message);

    void queryUpload(ResultCallback<UploadInfo> resultCallback);

    void cancelAllTransfers();

    void startUpload(ResultCallback<UploadInfo> resultCallback);

    void setRecordStatus(final int messageSeq, final int messageId, final int status);

    void deleteMessage(int msgId);

    void sendMessage(MessageVo message, boolean reSending, ResultCallback<MessageVo> listener);

    void queryDownload(String url, ResultCallback<DownloadInfo> resultCallback);

    void startDownload(String url, final ResultCallback<DownloadInfo> resultCallback);

    /**
     * Paging inputs are a long range anchor, a fetch count, a long start sequence and an order
     * type. The answer is a Pair of the message list and a Boolean.
     */
    void loadHistoryMessages(int chatId, int chatType, long rangeAnchor, int fetchCount, long startSeq,
                             int orderType, ResultCallback<Pair<List<MessageVo>, Boolean>> resultCallback);

    /**
     * Takes both a long message sequence and a long message id, plus a mask and an isEnabled flag.
     */
    void setMessageFlags(final int chatId, final int chatType, long msgSeq, long msgId, final int mask, boolean isEnabled, boolean useChatReference);

    void cacheMessages(List<MessageVo> messageList);

    /** Turns the new-message notices on or off (off while a chat screen is open). */
    void setActive(boolean active);

    void onPacket(PacketBase.BuddyNotifyPacket packet);

    /**
     * The group form also takes a long request id alongside the packet.
     */
    void onGroupPacket(long requestId, PacketTGroup.GroupMsgNtf packet);

    String getRecordCardText(RecordCardVo messageVo);

    void fillMessageDetails(List<MessageVo> messageList, ResultCallback<List<MessageVo>> resultCallback);
}
