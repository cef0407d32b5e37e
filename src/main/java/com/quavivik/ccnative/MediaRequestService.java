package com.quavivik.ccnative;

import app.core.CommandChannel;
import app.core.HttpHelper;
import app.core.Logger;
import app.core.MediaStatusProto;
import app.core.ResponseCallback;
import app.core.ServiceLocator;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

/**
 * The live room's media requests on the tgroup service, each on the room's TGroupMessage: the
 * media server address of a media type, and the remote media status of a media id. An address
 * asked for without a callback comes back as the media service's media info notice (command
 * channel code 1, which MediaServiceImpl listens to), with the fields the request's mask asked for.
 */
public class MediaRequestService {

    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_ADDRESS = 37031;
    private static final int CMD_STATUS = 37033;

    public void requestAddress(int mediaType, final CCNativeTGroupMedia.AddressRequest request,
            ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_ADDRESS,
                CCNativeTGroupMedia.addressRequest, request, mediaType, callback != null ? callback
                        : new ResponseCallback<CCNativeTGroupBase.TGroupMessage>() {
                    @Override
                    public void onSuccess(CCNativeTGroupBase.TGroupMessage reply) {
                        MediaInfo info = ServiceLocator.getInstance().getVoiceRepository()
                                .parseMediaInfo(reply.getExtension(CCNativeTGroupMedia.addressReply).getJson());
                        info.code = reply.getExtension(CCNativeTGroupMedia.addressReply).getRetCode();
                        info.mask = request.getMask();
                        ServiceLocator.getInstance().getPersonRepository().sendValue(CommandChannel.CODE_ONE, info);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        Logger.e("MediaRequestService", "media address: " + code + " " + message);
                    }
                });
    }

    public void requestStatus(int mediaId, MediaStatusProto.StatusRequest request,
            ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_STATUS,
                MediaStatusProto.statusRequest, request, mediaId, callback);
    }
}
