package com.quavivik.ccnative;

import app.core.HttpHelper;
import app.core.MediaStatusProto;
import app.core.ResponseCallback;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

/**
 * The live room's media requests on the tgroup service, each on the room's TGroupMessage: the
 * media server address of a media type, and the remote media status of a media id.
 */
public class MediaRequestService {

    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_ADDRESS = 37031;
    private static final int CMD_STATUS = 37033;

    public void requestAddress(int mediaType, CCNativeTGroupMedia.AddressRequest request,
            ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_ADDRESS,
                CCNativeTGroupMedia.addressRequest, request, mediaType, callback);
    }

    public void requestStatus(int mediaId, MediaStatusProto.StatusRequest request,
            ResponseCallback<CCNativeTGroupBase.TGroupMessage> callback) {
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_STATUS,
                MediaStatusProto.statusRequest, request, mediaId, callback);
    }
}
