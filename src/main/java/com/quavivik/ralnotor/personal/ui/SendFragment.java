package com.quavivik.ralnotor.personal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.personal.vo.SendVO;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.MessageView;
import app.core.ResultCallback;
import app.core.SendConversationAdapter;
import app.core.ServiceLocator;
import app.core.ToastUtils;

/**
 * 最近会话: the chats with users and groups to send to. A tap sends to one (the activity confirms first) or, in
 * multiple mode, selects or unselects it; the activity hears both through MessageView, as from the search.
 */
public class SendFragment extends AbstractFragment implements SendConversationAdapter.OnItemClickListener {
    private final List<ConversationVo> conversations = new ArrayList<>();
    private MessageView selectListener;
    private SendConversationAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        selectListener = (MessageView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.cc_personal_fragment_send, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SendConversationAdapter(getActivity(), conversations);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        loadConversations();
        return list;
    }

    /** The user's and group chats held now; other conversations (notices, studies) are not sent to. */
    private void loadConversations() {
        ServiceLocator.getInstance().getOrderRepository().loadAllConversations(new ResultCallback<List<ConversationVo>>() {
            @Override
            public void onSuccess(List<ConversationVo> all) {
                conversations.clear();
                if (all != null) {
                    for (ConversationVo conversation : all) {
                        if (conversation.getCategory() == MessageVo.CATEGORY.Chat
                                || conversation.getCategory() == MessageVo.CATEGORY.GroupChat) {
                            conversations.add(conversation);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Integer code, String message) {
            }
        });
    }

    @Override
    public void onItemClick(View view) {
        ConversationVo conversation = conversations.get((Integer) view.getTag());
        SendVO send = toSendVO(conversation);
        if (!adapter.isSelectable()) {
            selectListener.addMessage(send);
        } else if (conversation.isSelected()) {
            selectListener.onMessageError(send.getId());
            mark(send.getId(), false);
        } else if (selectListener.getDataCount() > 9) {
            // the same limit as the search: ten targets at most
            ToastUtils.show(getActivity(), R.string.cc_personal_transmit_limit);
        } else {
            selectListener.onMessageSend(send.getId(), send);
            mark(send.getId(), true);
        }
    }

    private SendVO toSendVO(ConversationVo conversation) {
        SendVO send = new SendVO();
        send.setId(String.valueOf(conversation.getSubjectId()));
        Object subject = conversation.getSubjectObject();
        if (subject instanceof GroupVo) {
            GroupVo group = (GroupVo) subject;
            send.setType(SendActivity.TYPE_GROUP);
            send.setName(group.getGroupName());
            send.setAvatar(group.getGroupAvatar());
        } else if (subject instanceof UserInfoVo) {
            UserInfoVo user = (UserInfoVo) subject;
            send.setType(SendActivity.TYPE_USER);
            send.setName(TextUtils.isEmpty(user.getNickName()) ? user.getUserName() : user.getNickName());
            send.setAvatar(user.getAvatar());
        } else {
            send.setType(conversation.getCategory() == MessageVo.CATEGORY.GroupChat ? SendActivity.TYPE_GROUP : SendActivity.TYPE_USER);
        }
        return send;
    }

    /** The conversation with the user or group of this id, or null. */
    public ConversationVo getConversation(String id) {
        for (ConversationVo conversation : conversations) {
            if (String.valueOf(conversation.getSubjectId()).equals(id)) {
                return conversation;
            }
        }
        return null;
    }

    public void setMultiSelect(boolean multiSelect) {
        adapter.setSelectable(multiSelect);
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        for (ConversationVo conversation : conversations) {
            conversation.setSelected(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Selected in the search: marked here too. */
    public void onSendFailure(String id) {
        mark(id, true);
    }

    /** Unselected in the search or the avatar row: unmarked here too. */
    public void onSendSuccess(String id) {
        mark(id, false);
    }

    private void mark(String id, boolean selected) {
        ConversationVo conversation = getConversation(id);
        if (conversation != null) {
            conversation.setSelected(selected);
            adapter.notifyItemChanged(conversations.indexOf(conversation), selected);
        }
    }
}
