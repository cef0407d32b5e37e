package app.core;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.PictureVo;
import com.quavivik.ralnotor.business.message.vo.RewardTipVo;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.tgroup.live.model.GroupFileVo;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.ShareVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the chat packets' messages into MessageVo and a MessageVo into the content that a packet carries. That
 * content is a JSON object: the message's content type, its content (the text, or the JSON of its picture, voice or
 * file), when it was written and the sender's user name, nick name and name in the group. A content that is no such
 * object is the plain content of a message of the packet's type. A packet's detail is the sender as the chat server
 * knows it (user name, nick name, avatar, name in the group), its extra who made the message (contentBy).
 */
public final class MessageBuilder {

    /** The packets' message types for a voice (group chat, buddy chat), a sticker or GIF, and a file. */
    private static final int WIRE_GROUP_VOICE = 2;
    private static final int WIRE_BUDDY_VOICE = 8;
    private static final int WIRE_STICKER = 10;
    private static final int WIRE_FILE = 14;

    private MessageBuilder() {
    }

    /**
     * A message that this user writes into a chat (the subject: a user, a group, a discussion), not yet sent.
     */
    public static MessageVo createMessage(int contentType, int subjectDomain, long subjectId) {
        MessageVo.DOMAIN domain = MessageVo.DOMAIN.fromValue(subjectDomain);
        MessageVo message = new MessageVo();
        message.setCategory(domain == MessageVo.DOMAIN.User ? MessageVo.CATEGORY.Chat
                : domain == MessageVo.DOMAIN.Discuss ? MessageVo.CATEGORY.DiscussChat : MessageVo.CATEGORY.GroupChat);
        int userId = AccountLoginManager.getInstance().getUserId();
        message.setFromId(userId);
        message.setFromDomain(MessageVo.DOMAIN.User);
        UserInfoVo user = new UserInfoVo();
        user.setUserId(userId);
        user.setUserName(CcAccountStore.getInstance().getUserName());
        user.setNickName(CcAccountStore.getInstance().getNickName());
        user.setAvatar(CcAccountStore.getInstance().getAvatar());
        message.setFromObject(user);
        message.setToId(subjectId);
        message.setToDomain(domain);
        message.setSubjectId(subjectId);
        message.setSubjectDomain(domain);
        message.setContentType(contentType);
        message.setCreateTime(System.currentTimeMillis());
        message.setSendStatus(MessageVo.SENDSTATUS.Ing);
        message.setReadStatus(MessageVo.READSTATUS.Read);
        message.setProperty(MessageVo.PROPERTY.Normal);
        return message;
    }

    /**
     * A message of the input bar's text, with its display text as the brief. The mode is its content type, as the
     * input's AtTextProcessor gives it: 1 for plain text (the text itself), 12 for a rich text with mentions (the
     * rich text's JSON).
     */
    public static MessageVo buildRichText(RichText text, String contentText, int mode, int subjectDomain,
                                          long subjectId) {
        MessageVo message = createMessage(mode, subjectDomain, subjectId);
        message.setContent(mode == 12 ? JsonUtils.toJson(text) : contentText);
        message.setContentObject(text);
        message.setBriefText(contentText);
        return message;
    }

    /** A sticker message (content type 18). */
    public static MessageVo buildEmoticon(EmoticonStickerElement sticker, int subjectDomain, long subjectId) {
        MessageVo message = createMessage(18, subjectDomain, subjectId);
        message.setContent(JsonUtils.toJson(sticker));
        message.setContentObject(sticker);
        return message;
    }

    public static String formatMessageText(MessageVo message, long createTime, String userName, String nickName,
                                           String groupNick) {
        return envelope(message.getContentType(), message.getContent(), createTime, userName, nickName, groupNick)
                .toString();
    }

    /** An image's content, with the extension of its file (png or gif). */
    public static String formatImageText(MessageVo message, String userName, String nickName, String groupNick,
                                         String extensionName) {
        JsonObject content = envelope(message.getContentType(), message.getContent(), message.getCreateTime(),
                userName, nickName, groupNick);
        content.addProperty("extension", extensionName);
        return content.toString();
    }

    public static String formatVoiceText(VoiceResourceInfo voice, long createTime, String userName, String nickName,
                                         String groupNick) {
        return envelope(3, JsonUtils.toJson(voice), createTime, userName, nickName, groupNick).toString();
    }

    public static String formatFileText(MessageVo message, long createTime, String userName, String nickName,
                                        String groupNick) {
        return envelope(24, message.getContent(), createTime, userName, nickName, groupNick).toString();
    }

    /**
     * The messages of a packet: one, from its sender to its receiver (a user, or the group of a group chat). The
     * snapshot and the last value, which the callers hand in for the notices, are not part of the message.
     */
    public static List<MessageVo> buildMessages(String snapshot, int msgType, int fromId, int toId, String content,
                                                int category, long serverMsgId, int variant) {
        MessageVo message = buildMessage(snapshot, (int) serverMsgId, fromId, toId, 0, category, msgType, variant);
        List<MessageVo> messages = new ArrayList<MessageVo>();
        messages.add(fill(message, content));
        return messages;
    }

    /** A message of a packet before its content: who wrote it to whom, in which chat, when (seconds). */
    public static MessageVo buildMessage(String snapshot, int msgId, int fromId, int toId, int sendTime, int category,
                                         int msgType, int variant) {
        MessageVo message = new MessageVo();
        MessageVo.CATEGORY chat = MessageVo.CATEGORY.fromValue(category);
        message.setCategory(chat);
        message.setFromId(fromId);
        message.setFromDomain(MessageVo.DOMAIN.User);
        message.setToId(toId);
        if (chat == MessageVo.CATEGORY.Chat) {
            // A buddy chat is the other user's: the receiver's for what this user wrote, else the sender's.
            message.setToDomain(MessageVo.DOMAIN.User);
            message.setSubjectId(fromId == AccountLoginManager.getInstance().getUserId() ? toId : fromId);
            message.setSubjectDomain(MessageVo.DOMAIN.User);
        } else {
            MessageVo.DOMAIN domain = chat == MessageVo.CATEGORY.DiscussChat ? MessageVo.DOMAIN.Discuss
                    : MessageVo.DOMAIN.Group;
            message.setToDomain(domain);
            message.setSubjectId(toId);
            message.setSubjectDomain(domain);
        }
        message.setServerMsgId(msgId);
        message.setContentType(contentType(msgType));
        message.setCreateTime(sendTime > 0 ? sendTime * 1000L : System.currentTimeMillis());
        message.setSendStatus(MessageVo.SENDSTATUS.Succ);
        message.setReadStatus(MessageVo.READSTATUS.UnRead);
        message.setProperty(MessageVo.PROPERTY.Normal);
        message.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
        return message;
    }

    /** A message for each content that an offline or last-message packet carries. */
    public static List<MessageVo> attachMessageContents(MessageVo message, List<String> contents) {
        List<MessageVo> messages = new ArrayList<MessageVo>();
        for (String content : contents) {
            messages.add(fill(copy(message), content));
        }
        return messages;
    }

    /** A message of a group's message list (send time in seconds). */
    public static MessageVo newMessage(String snapshot, int messageId, int senderId, int groupId, String content,
                                       int category, int sendTime, int variant) {
        return fill(buildMessage(snapshot, messageId, senderId, groupId, sendTime, category, 0, variant), content);
    }

    /**
     * A message of a group's message list with its rich text (a rich text message) and its attachment (a message of
     * its own after it).
     */
    public static List<MessageVo> expandMessage(MessageVo message, String richText, String attachment) {
        List<MessageVo> messages = new ArrayList<MessageVo>();
        int contentType = message.getContentType();
        if (!TextUtils.isEmpty(richText)) {
            message.setContentType(12);
            message.setContent(richText);
        }
        messages.add(message);
        if (!TextUtils.isEmpty(attachment)) {
            MessageVo copy = copy(message);
            copy.setContentType(contentType);
            messages.add(fill(copy, attachment));
        }
        return messages;
    }

    public static List<MessageVo> buildDetails(List<MessageVo> messages, String detail, int extra) {
        for (MessageVo message : buildBuddyDetails(messages, detail)) {
            message.setContentBy(extra);
        }
        return messages;
    }

    public static List<MessageVo> buildBuddyDetails(List<MessageVo> messages, String detail) {
        JsonObject sender = object(detail);
        if (sender == null) {
            return messages;
        }
        for (MessageVo message : messages) {
            UserInfoVo user = message.getFromObject() instanceof UserInfoVo ? (UserInfoVo) message.getFromObject()
                    : new UserInfoVo();
            user.setUserId((int) message.getFromId());
            if (sender.has("userName")) {
                user.setUserName(sender.get("userName").getAsString());
            }
            if (sender.has("nickName")) {
                user.setNickName(sender.get("nickName").getAsString());
            }
            if (sender.has("avatar")) {
                user.setAvatar(sender.get("avatar").getAsString());
            }
            message.setFromObject(user);
            if (sender.has("groupNick")) {
                message.setFromGroupNickName(sender.get("groupNick").getAsString());
            }
        }
        return messages;
    }

    public static VoiceResourceInfo parseVoiceInfo(MessageVo message) {
        return contentObject(message, VoiceResourceInfo.class);
    }

    public static GroupFileVo parseFileInfo(MessageVo message) {
        return contentObject(message, GroupFileVo.class);
    }

    /** The rich text of a rich text message (content type 12); null for any other. */
    public static RichText parseRichText(MessageVo message) {
        if (message.getContentType() != 12) {
            return null;
        }
        return contentObject(message, RichText.class);
    }

    public static PictureVo getPictureInfo(MessageVo message) {
        return contentObject(message, PictureVo.class);
    }

    public static ShareVo getShareInfo(MessageVo message) {
        return contentObject(message, ShareVo.class);
    }

    public static RewardTipVo getRewardTipInfo(MessageVo message) {
        return contentObject(message, RewardTipVo.class);
    }

    /** The message's content object when it is of the type, else its content read as one. */
    private static <T> T contentObject(MessageVo message, Class<T> type) {
        if (type.isInstance(message.getContentObject())) {
            return type.cast(message.getContentObject());
        }
        return JsonUtils.fromJson(message.getContent(), type);
    }

    private static JsonObject envelope(int contentType, String content, long createTime, String userName,
                                       String nickName, String groupNick) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("contentType", contentType);
        envelope.addProperty("content", content);
        envelope.addProperty("createTime", createTime);
        envelope.addProperty("userName", userName);
        envelope.addProperty("nickName", nickName);
        envelope.addProperty("groupNick", groupNick);
        return envelope;
    }

    /** The message with a packet's content: the envelope's type, content (a rich text's parsed too), time and names, or the plain content. */
    private static MessageVo fill(MessageVo message, String content) {
        JsonObject envelope = object(content);
        if (envelope == null || !envelope.has("contentType")) {
            message.setContent(content);
            return message;
        }
        message.setContentType(envelope.get("contentType").getAsInt());
        message.setContent(string(envelope, "content"));
        if (envelope.has("createTime") && envelope.get("createTime").getAsLong() > 0) {
            message.setCreateTime(envelope.get("createTime").getAsLong());
        }
        UserInfoVo user = new UserInfoVo();
        user.setUserId((int) message.getFromId());
        user.setUserName(string(envelope, "userName"));
        user.setNickName(string(envelope, "nickName"));
        message.setFromObject(user);
        message.setFromGroupNickName(string(envelope, "groupNick"));
        // a rich text's mentions, as the group notice's at-marking reads them before the message is stored
        message.setContentObject(parseRichText(message));
        return message;
    }

    private static int contentType(int msgType) {
        switch (msgType) {
            case WIRE_GROUP_VOICE:
            case WIRE_BUDDY_VOICE:
                return 3;
            case WIRE_STICKER:
                return 18;
            case WIRE_FILE:
                return 24;
            default:
                // The system notices (above 100000) keep their own type; all else is text.
                return msgType > 100000 ? msgType : 1;
        }
    }

    private static MessageVo copy(MessageVo message) {
        MessageVo copy = new MessageVo();
        copy.setCategory(message.getCategory());
        copy.setFromId(message.getFromId());
        copy.setFromDomain(message.getFromDomain());
        copy.setToId(message.getToId());
        copy.setToDomain(message.getToDomain());
        copy.setSubjectId(message.getSubjectId());
        copy.setSubjectDomain(message.getSubjectDomain());
        copy.setServerMsgId(message.getServerMsgId());
        copy.setContentType(message.getContentType());
        copy.setCreateTime(message.getCreateTime());
        copy.setSendStatus(message.getSendStatus());
        copy.setReadStatus(message.getReadStatus());
        copy.setProperty(message.getProperty());
        copy.setSubSn(message.getSubSn());
        return copy;
    }

    private static JsonObject object(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
