/*
 * Builds and sends one outgoing chat message. sendMessage copies content from a template MessageVo
 * into a fresh one, fills routing by domain and the sender's identity from the account stores, and
 * marks it read and sending. It then stores it through the live repository and saves and sends the
 * stored copy. Either send outcome refreshes the conversation, and share messages also report a
 * share_click event.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.ShareVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

public class ChatMessageSender {

    /**
     * Only used for the share_click reports in the send callbacks; it is the Context given on the
     * first getInstance call.
     */
    private Context context;

    private static volatile ChatMessageSender instance;

    private ChatMessageSender(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the class with a volatile field creates one instance; later
     * context arguments are ignored, so every caller shares the first context.
     */
    public static ChatMessageSender getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatMessageSender.class) {
                if (instance == null) {
                    instance = new ChatMessageSender(context);
                }
            }
        }
        return instance;
    }

    /**
     * 发送消息
     *
     * @param messageVO       消息体
     * @param domain          DOMAIN
     * @param subjectId       与用户聊天时，可以使用userid，与大V聊天时，就使用大V的userId
     * @param sigleMessageSeq 服务器消息id，小于等于-1时使用默认值
     * @param sn              客户端分配的sn，sigleMessageSeq无效时使用{@link com.quavivik.ralnotor.model.business.MessageVo.SUBSN#STARTSN STARTSN}
     */
    public void sendMessage(final MessageVo messageVO, int domain, long subjectId, final long sigleMessageSeq, final int sn) {
        // Only these five content fields come from messageVO; its ids, statuses and routing are
        // not carried over, and sendMessage does not modify the template.
        final MessageVo message = new MessageVo();
        message.setId(messageVO.getId());
        message.setContentObject(messageVO.getContentObject());
        message.setContent(messageVO.getContent());
        message.setContentType(messageVO.getContentType());
        message.setContentByte(messageVO.getContentByte());

        // Any seq of 0 or more becomes the server id with the caller's sn, e.g. 5 and 3 give
        // serverMsgId 5 and subSn 3; for -1 or below, sn is ignored and the message gets
        // Integer.MAX_VALUE with the STARTSN value.
        if (sigleMessageSeq > -1L) {
            message.setServerMsgId(sigleMessageSeq);
            message.setSubSn(sn);
        } else {
            message.setServerMsgId(Integer.MAX_VALUE);
            message.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
        }

        message.setCreateTime(PreferenceStore.getInstance().getCurrentLocalTime());
        // Only the User and Group domains set subject, target and source domains and category; any
        // other domain value leaves them unset.
        if (domain == MessageVo.DOMAIN.User.getValue()) {
            message.setSubjectDomain(MessageVo.DOMAIN.User);
            message.setToDomain(MessageVo.DOMAIN.User);
            message.setFromDomain(MessageVo.DOMAIN.User);
            message.setCategory(MessageVo.CATEGORY.Chat);
        } else if (domain == MessageVo.DOMAIN.Group.getValue()) {
            message.setSubjectDomain(MessageVo.DOMAIN.Group);
            message.setToDomain(MessageVo.DOMAIN.Group);
            message.setFromDomain(MessageVo.DOMAIN.User);
            message.setCategory(MessageVo.CATEGORY.GroupChat);
        }
        message.setToId(subjectId);
        message.setSubjectId(subjectId);
        message.setFromId(AccountLoginManager.getInstance().getUserId());

        UserInfoVo fromObject = new UserInfoVo();
        fromObject.setUserId(AccountLoginManager.getInstance().getUserId());
        fromObject.setUserName(CcAccountStore.getInstance().getUserName());
        fromObject.setNickName(CcAccountStore.getInstance().getNickName());

        message.setFromObject(fromObject);

        message.setReadStatus(MessageVo.READSTATUS.Read);

        message.setSendStatus(MessageVo.SENDSTATUS.Ing);
        // The object returned by storeMessage, not the one built here, is what gets saved and sent
        // and what the failure branch reads.
        final MessageVo ret = ServiceLocator.getInstance().getLiveRepository().storeMessage(message);
        ServiceLocator.getInstance().getOrderRepository().saveMessage(ret);
        ServiceLocator.getInstance().getFeedRepository().sendMessage(ret, false, new ResultCallback<MessageVo>() {
            @Override
            public void onSuccess(MessageVo messageVo) {
                /*
                  消息发送成功
                 */
                ServiceLocator.getInstance().getOrderRepository().updateConversation(messageVo.getCategory().getValue(), messageVo
                        .getSubjectDomain().getValue(), messageVo.getSubjectId());

                // Transmit type 2 marks a share; its link goes into the report when the content is
                // a ShareVo, otherwise the url is empty.
                if (messageVO.getTransmitType() == 2) {
                    ShareVo vo = null;
                    if (messageVO.getContentObject() instanceof ShareVo) {
                        vo = (ShareVo) messageVO.getContentObject();
                    }
                    BIReportBuilder.create().initEvent(context, "share_click")
                            .addParam("type", TabNameMapper.typeNameOf(messageVO.getSharePageType()))
                            .addParam("url", vo == null ? "" : vo.getLink()).addParam("shareto", "RalnoTor")
                            .addParam("result", "suc").sendEvent();
                }
            }

            // No message comes back on failure, so category, domain and subject are read from ret,
            // and the report says fail.
            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                /*
                发送消息失败
                 */
                ServiceLocator.getInstance().getOrderRepository().updateConversation(ret.getCategory().getValue(),
                        ret.getSubjectDomain().getValue(), ret.getSubjectId());

                if (messageVO.getTransmitType() == 2) {
                    ShareVo vo = null;
                    if (messageVO.getContentObject() instanceof ShareVo) {
                        vo = (ShareVo) messageVO.getContentObject();
                    }
                    BIReportBuilder.create().initEvent(context, "share_click")
                            .addParam("type", TabNameMapper.typeNameOf(messageVO
                                    .getSharePageType()))
                            .addParam("url", vo == null ? "" : vo.getLink()).addParam("shareto", "RalnoTor")
                            .addParam("result", "fail").sendEvent();
                }
            }
        });
    }
}
