package app.core;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;

/**
 * The type parameter ties each extension to its container packet, so an extension declared for
 * another packet type fails to compile. Each call starts from a fresh builder and returns a new
 * immutable message.
 */
public class PacketBuilders {
    public static final int DEFAULT_VALUE = 0;

    /**
     * 构造 MainPacket 数据包
     *
     * @param type 消息正文的扩展类型
     * @param msg  消息正文
     * @return MainPacket 数据包
     */
    public static <T extends MessageLite> PacketBase.MainPacket buildMainPacket(GeneratedMessageLite.GeneratedExtension<PacketBase.MainPacket, T> type, T msg) {
        PacketBase.MainPacket.Builder builder = PacketBase.MainPacket.newBuilder();
        // A fresh builder holds no extensions, so the result carries exactly this one extension
        // value.
        builder.setExtension(type, msg);
        return builder.build();
    }

    /**
     * 构造 SubPacket 数据包
     *
     * @param type 消息正文的扩展类型
     * @param msg  消息正文
     * @return SubPacket 数据包
     */
    public static <T extends MessageLite> PacketBase.SubPacket buildSubPacket(GeneratedMessageLite.GeneratedExtension<PacketBase.SubPacket, T> type, T msg) {
        PacketBase.SubPacket.Builder builder = PacketBase.SubPacket.newBuilder();
        builder.setExtension(type, msg);
        return builder.build();
    }

    /**
     * 构造 DataPacket 数据包
     *
     * @param type 消息正文的扩展类型
     * @param msg  消息正文
     * @return DataPacket 数据包
     */
    public static <T extends MessageLite> PacketBase.DataPacket buildDataPacket(GeneratedMessageLite.GeneratedExtension<PacketBase.DataPacket, T> type, T msg) {
        PacketBase.DataPacket.Builder builder = PacketBase.DataPacket.newBuilder();
        builder.setExtension(type, msg);
        return builder.build();
    }

    /**
     * 构造 EventPacket 数据包
     *
     * @param type 消息正文的扩展类型
     * @param msg  消息正文
     * @return EventPacket 数据包
     */
    public static <T extends MessageLite> PacketBase.EventPacket buildEventPacket(GeneratedMessageLite.GeneratedExtension<PacketBase.EventPacket, T> type, T msg) {
        PacketBase.EventPacket.Builder builder = PacketBase.EventPacket.newBuilder();
        builder.setExtension(type, msg);
        return builder.build();
    }


    /**
     * 构造 ChannelPacket 数据包
     *
     * @param type 消息正文的扩展类型
     * @param msg  消息正文
     * @param channelInfo channel info
     * @return ChannelPacket 数据包
     */
    public static <T extends MessageLite> PacketBase.ChannelPacket buildChannelPacket(GeneratedMessageLite.GeneratedExtension<PacketBase.ChannelPacket, T> type, T msg, PacketBase.ChannelInfo channelInfo) {
        PacketBase.ChannelPacket.Builder builder = PacketBase.ChannelPacket.newBuilder();
        // Setting channel info before the body does not change the built message; protobuf
        // serializes fields by number, not by set order.
        builder.setChannelInfo(channelInfo);
        builder.setExtension(type, msg);
        return builder.build();
    }

    /**
     * 构造 ControlPacket 数据包
     *
     * @param type 消息正文的扩展类型
     * @param msg  消息正文
     * @return ControlPacket 数据包
     */
    public static <T extends MessageLite> PacketBase.ControlPacket buildControlPacket(GeneratedMessageLite.GeneratedExtension<PacketBase.ControlPacket, T> type, T msg) {
        PacketBase.ControlPacket.Builder builder = PacketBase.ControlPacket.newBuilder();
        builder.setExtension(type, msg);
        return builder.build();
    }


    /**
     * Wraps msg as the given extension of a LegalityRequest.
     */
    public static <T extends MessageLite> PacketBase.LegalityRequest wrap(GeneratedMessageLite.GeneratedExtension<PacketBase.LegalityRequest, T> type, T msg) {
        PacketBase.LegalityRequest.Builder builder = PacketBase.LegalityRequest.newBuilder();
        builder.setExtension(type, msg);
        return builder.build();
    }

    /**
     * 构造带id的 IdPacket 数据包
     *
     * @param msgId 消息id
     * @param type  消息正文的扩展类型
     * @param msg   消息正文
     * @return IdPacket 数据包
     */
    public static <T extends MessageLite> PacketBase.IdPacket wrapWithId(int msgId, GeneratedMessageLite.GeneratedExtension<PacketBase.IdPacket, T> type, T msg) {
        PacketBase.IdPacket.Builder builder = PacketBase.IdPacket.newBuilder();
        // msgId is written as given; the builder does not reject zero or negative values.
        builder.setMsgId(msgId);
        builder.setExtension(type, msg);
        return builder.build();
    }

    /**
     * Builds the packet that the extension belongs to, carrying msg under that extension. The container
     * type comes from the extension itself, so one call serves every request packet.
     */
    @SuppressWarnings("unchecked")
    public static <C extends GeneratedMessageLite.ExtendableMessage<C, ?>, T> C buildRequest(GeneratedMessageLite.GeneratedExtension<C, T> type, T msg) {
        GeneratedMessageLite.ExtendableBuilder builder = (GeneratedMessageLite.ExtendableBuilder) type.getContainingTypeDefaultInstance().toBuilder();
        builder.setExtension(type, msg);
        return (C) builder.build();
    }

    /**
     * A widget request: the message under its extension and the header naming the widget and its scene.
     */
    public static <T> PacketBase.WidgetRequest buildRequest(GeneratedMessageLite.GeneratedExtension<PacketBase.WidgetRequest, T> type, T msg, PacketBase.WidgetHeader header) {
        PacketBase.WidgetRequest.Builder builder = PacketBase.WidgetRequest.newBuilder();
        builder.setWidgetHeader(header);
        builder.setExtension(type, msg);
        return builder.build();
    }
}
