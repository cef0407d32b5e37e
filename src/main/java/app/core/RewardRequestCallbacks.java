/*
 * Declares the reward contract: queries for props, video statistics, reward totals and counts that
 * answer through ResultCallback, a payOrder step that yields a PayOrderParamVo, send methods that
 * take FlowerPacket messages with an int id, and one handler for PacketBase.GiftNotify. Video
 * lookups are keyed by two Strings, an app id and a video id, while room lookups use ints.
 */
package app.core;

import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupRecvResVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.RewardUserListVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoStatisticsVo;
import com.quavivik.pb.PacketBase;

import java.util.List;

public interface RewardRequestCallbacks {
    void sendRewardAction(int roomId, FlowerPacket.FlowerIncResponse response);

    void queryVideoStatistics(String appId, String videoId, ResultCallback<VideoStatisticsVo> callback);

    /**
     * Unlike requestRewardCount, it takes no callback and returns nothing, so no count reaches the
     * caller from this call.
     */
    void requestCount(int recvId, int queryId);

    void sendRewardItem(int objectId, FlowerPacket.FlowerRecvNotify request);

    void queryRecvResult(int roomId, int groupId, ResultCallback<TGroupRecvResVo> callback);

    void queryProps(ResultCallback<List<PropsVo>> callback);

    /**
     * The three Strings come in product, transaction, receipt order, and a swap among them still
     * compiles.
     */
    void payOrder(String productId, String transactionId, String receipt, ResultCallback<PayOrderParamVo> callback);

    void queryRewardTotal(int roomId, ResultCallback<Integer> callback);

    void queryVideoReward(String appId, String videoId, ResultCallback<VideoRewordInfoVo> callback);

    void queryRewardUsers(String appId, String videoId, ResultCallback<RewardUserListVo> callback);

    void requestRewardCount(int roomId, int recvIdGroupId, int recvId, ResultCallback<Integer> callback);

    void sendRewardNotice(int roomId, FlowerPacket.FlowerPresentNotify request);

    void onError(PacketBase.GiftNotify response);
}
