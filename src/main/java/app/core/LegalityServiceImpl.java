/*
 * Sends a content-legality check request and turns the server's verdict into success or failure on
 * the caller's callback, and separately handles pushed legality-result notifications.
 * checkLegality builds a LegalityCheckReq, wraps it and sends it through the vote API with an
 * anonymous handler that maps the result code. onError unpacks a LegalityResultNotify, builds a
 * chat message for group or buddy chat, and hands the first message to the wallet repository's
 * message subject. The singleton keeps no per-request state; each request's callback is captured
 * by its own anonymous handler.
 */
package app.core;

import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.legality.PacketLegality;

import java.util.ArrayList;
import java.util.List;

public class LegalityServiceImpl implements LegalityRequestCallbacks {
    /**
     * Result codes compared against LegalityCheckRsp.getResult(); any other value reaches neither
     * callback method.
     */
    public static final int RESULT_PASS = 0; //无敏感字
    public static final int RESULT_FAIL = 1; //有敏感字
    private static final String TAG = LegalityServiceImpl.class.getSimpleName();

    private static byte[] lock = new byte[0];
    private static volatile LegalityRequestCallbacks instance = null;

    private LegalityServiceImpl() {
    }

    public static LegalityRequestCallbacks getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LegalityServiceImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public void checkLegality(int kApiType, String content, PacketLegality.BussinessType type, final ResultCallback<Integer> callback) {
        Logger.d(TAG, "checkSensitiveWords request");
        // Handler for a single request; it captures the caller's callback, which may be null, and
        // each path checks for null before calling it.
        ErrorResultCallback<PacketBase.LegalityResponse> apiCallback = new ErrorResultCallback<PacketBase.LegalityResponse>() {


            public void handleResponse(PacketBase.LegalityResponse response) {

                Logger.d(TAG, "checkSensitiveWords response success");
                // When the response is null or lacks the check extension, only a log line is
                // written and the caller's callback is never invoked.
                if (response != null && response.hasExtension(PacketLegality.legalityCheckRsp)) {
                    PacketLegality.LegalityCheckRsp checkResult = response.getExtension(PacketLegality.legalityCheckRsp);
                    if (checkResult.getResult() == RESULT_PASS) {
                        Logger.d(TAG, "checkSensitiveWords pass");
                        if (callback != null) {
                            callback.onSuccess(checkResult.getResult());
                        }
                    } else if (checkResult.getResult() == RESULT_FAIL) {
                        Logger.d(TAG, "checkSensitiveWords fail with having sensitive words");
                        if (callback != null) {
                            callback.onFailure(checkResult.getResult(), checkResult.getMessage());
                        }
                    }
                } else {
                    Logger.d(TAG, "getGroupLiveViewersCount response is null");
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                Logger.d(TAG, "checkSensitiveWords response failure");
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(PacketBase.LegalityResponse response) {
                handleResponse(response);
            }
        };

        PacketLegality.LegalityCheckReq.Builder builder = PacketLegality.LegalityCheckReq.newBuilder();
        builder.setContent(content);
        builder.setApiType(kApiType);
        builder.setBussinessType(type);

        // The check request travels as an extension of the generic LegalityRequest envelope built
        // by PacketBuilders.wrap.
        PacketBase.LegalityRequest request = PacketBuilders.wrap(PacketLegality.legalityCheckReq, builder.build());

        ApiFactory.getInstance().getVoteApi().sendPacket(request, apiCallback);
    }

    @Override
    public void onError(PacketBase.LegalityNotify response) {

        Logger.d(TAG, "notifyLegalitySensitiveWordsResult");
        if (response != null && response.hasExtension(PacketLegality.legalityResultNotify)) {
            PacketLegality.LegalityResultNotify checkResult = response.getExtension(PacketLegality.legalityResultNotify);
            if (checkResult != null) {
                Logger.d(TAG, "notifyLegalitySensitiveWordsResult: retcode:" + checkResult.getRetCode() +
                        "; content:" + checkResult.getContent());

                // getResult() supplies the code passed to MessageBuilder, and getContent() is used
                // as the message sequence id.
                int retCode = checkResult.getResult();
                String mstSeqId = checkResult.getContent();
                // Starts empty so that business types other than group chat and buddy chat leave
                // nothing to notify.
                List<MessageVo> msgVos = new ArrayList<MessageVo>();
                if (checkResult.getBussinessType() == PacketLegality.BussinessType.BUSSINESS_TYPE_GROUP_CHAT) {
                    msgVos = MessageBuilder.buildMessages(
                            null,
                            0,
                            retCode,
                            0,
                            mstSeqId,
                            MessageVo.CATEGORY.GroupChat.getValue(),
                            0,
                            0);
                } else if (checkResult.getBussinessType() == PacketLegality.BussinessType.BUSSINESS_TYPE_BUDDY_CHAT) {
                    msgVos = MessageBuilder.buildMessages(
                            null,
                            0,
                            retCode,
                            0,
                            mstSeqId,
                            MessageVo.CATEGORY.Chat.getValue(),
                            0,
                            0);
                }
                // Only the first built message is forwarded; a null or empty result skips the
                // notification.
                if (msgVos != null && msgVos.size() > 0) {
                    ServiceLocator.getInstance().getWalletRepository().notifyMessageSubject(msgVos.get(0));
                }
            }
        } else {
            Logger.d(TAG, "notifyLegalitySensitiveWordsResult response result is null");
        }
    }

}
