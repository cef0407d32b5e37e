package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The emoji panel of the chat input bar (SendMsgViewV2.registerChatEmojiView): the text field that
 * the chosen emoji go into is registered with it.
 */
public class ChatEmojiView extends LinearLayout {
    private EditText editText;

    public ChatEmojiView(Context context) {
        super(context);
    }

    public ChatEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerView(EditText editText) {
        this.editText = editText;
    }
}
