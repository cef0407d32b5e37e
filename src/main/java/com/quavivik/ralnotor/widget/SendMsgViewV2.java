/*
 * Builds and drives a chat input bar inflated from one layout. The bar has a text field that can
 * be swapped for a hold-to-talk voice button, plus emoji and add sub-panels that share one panel
 * root with the soft keyboard. Typing updates the send and add buttons through a text watcher.
 * When @-mentions are enabled at construction, typing also feeds an AtTextProcessor that later
 * builds the outgoing rich text. Messages leave through OnChatListener from the send button, the
 * IME send action or a sticker click. An Interceptor can veto touches and gate the voice switch,
 * while the mute and allow setters toggle enabled states and force the text field back into view.
 */
package com.quavivik.ralnotor.widget;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.message.vo.TextElement;
import com.quavivik.ralnotor.emoticon.core.EmoticonView;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MuteView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceButton;

import app.core.AtTextProcessor;
import app.core.ClickThrottle;
import app.core.EmoticonItemClickCallback;
import app.core.FinishCallback;
import app.core.Interceptor;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import app.core.Logger;
import app.core.PermissionCallback;
import app.core.PreferenceStore;
import app.core.InputPanelStateListener;
import app.core.ViewBridge;

/**
 * Chat input bar: a text field or hold-to-talk voice button, an emoji panel, an add panel that
 * only admins get, and props/gift containers. The keyboard and the panels share mPanelRoot and are
 * switched through KPSwitchConflictUtil.
 */
public class SendMsgViewV2 extends LinearLayout implements View.OnClickListener, EmoticonItemClickCallback {
    /**
     * Shared-preferences flag that reads as true until the add panel has been opened once;
     * updateAddRedHot shows the add red dot only while it is still true.
     */
    private static final String KEY_CHAT_ADD_REDHOT = "key_chat_add_redhot";

    private View mInputState;
    private ImageView mIvshowEmojis;
    private View mIvAdd;
    private View mAddRedHotView;
    private TextView mTvSend;

    private LinearLayout mLlInputContainer;
    private LinearLayout mChatEmojiContainer;
    private LinearLayout mChatPanelContainer;

    private ChatEmojiView mChatEmojiView;
    private EmoticonView mChatEmoticonView;
    private ChatPanelView mChatPanelView;
    private KPSwitchPanelLinearLayout mPanelRoot;
    private FrameLayout mFlowerContainer;
    private FrameLayout mGiftContainer;
    private FrameLayout mPropsContainer ;

    private EditText mEtSendMsg;
    private OnChatListener onChatListener;
    private Interceptor onAuthorityListener;
    private FinishCallback onScrollBottomListener;
    private InputPanelStateListener onInputPanelStateChangeListener;
    private View mFirstRemind;
    private View mPropsRedDot;
    private VoiceButton mEtVoice;
    private View voiceContainer;
    private MuteView mMuteView;
    /**
     * Set only by registerChatPanelView for admins; afterTextChanged brings the add button back on
     * empty text only when this is true.
     */
    private boolean isChatPanelEnable = false;
    /**
     * When false, the switch to voice input returns early and addAtToEditText inserts nothing.
     */
    private boolean mIsAllowSendText = true;
    /**
     * Blocks setAllowChatView from re-enabling the field and keeps the emoji trigger disabled in
     * setAllowSendEmojiView.
     */
    private boolean mIsMute = false;
    private boolean mIsGroupMute = false;
    private View mBtnProps;
    /**
     * Receives the voice button's events and the switch-to-record event; it must be injected
     * before the voice switch's permission callback runs.
     */
    private ViewBridge mPresenter;

    public interface OnChatListener {
        void sendMessage(RichText richText, int mode);

        void sendMessage(EmoticonStickerElement emoticon);
    }

    public interface OnAtListener {
        void onAt();

        boolean onAuthority();
    }

    private AtTextProcessor mAtProcessor;
    private Context mContext;

    /**
     * The isOpenAt flag decides once, at construction, whether an AtTextProcessor is created; it
     * cannot be turned on later.
     */
    public SendMsgViewV2(Context context, boolean isOpenAt) {
        super(context);
        this.mContext = context;
        initView(isOpenAt);
    }

    public SendMsgViewV2(Context context, AttributeSet attrs, boolean isOPenAt) {
        this(context, attrs, 0, isOPenAt);
    }

    public SendMsgViewV2(Context context, AttributeSet attrs, int defStyleAttr, boolean isOpenAt) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(isOpenAt);
    }

    public void inject(ViewBridge viewBridge) {
        this.mPresenter = viewBridge;
        mEtVoice.setListener(this.mPresenter);
    }

    public void reset() {
        enableEtVoice(true);
        mEtVoice.reset();
    }

    public void enableEtVoice(boolean enable) {
        mEtVoice.setEnabled(enable);
    }

    private void initView(boolean isOpenAt) {
        // The layout is inflated without attaching and added at the end of initView, after all
        // listeners are wired.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_view_send_msg2, this, false);
        mPanelRoot = (KPSwitchPanelLinearLayout) view.findViewById(R.id.panel_root);

        mLlInputContainer = (LinearLayout) view.findViewById(R.id.chat_input_layout);
        mChatEmojiContainer = (LinearLayout) view.findViewById(R.id.emo_input_layout);
        mChatPanelContainer = (LinearLayout) view.findViewById(R.id.chat_panel_layout);
        mPropsContainer = (FrameLayout) view.findViewById(R.id.props_container);
        mFlowerContainer = (FrameLayout) view.findViewById(R.id.flower_view);
        mGiftContainer = (FrameLayout) view.findViewById(R.id.props_view);

        mTvSend = (TextView) view.findViewById(R.id.tv_send_msg);
        mTvSend.setOnClickListener(this);
        mTvSend.setVisibility(GONE);

        mIvAdd = view.findViewById(R.id.iv_add_View);
        mIvAdd.setOnClickListener(this);
        mIvAdd.setVisibility(VISIBLE);

        mAddRedHotView = view.findViewById(R.id.iv_add_first_dot);

        mIvshowEmojis = (ImageView) view.findViewById(R.id.imageview_chat_emoji);
        // Vetoes only the press that starts a gesture: returning true on ACTION_DOWN keeps the
        // default handling, including the panel-switch click, from seeing it; every other case
        // returns false so normal handling continues.
        mIvshowEmojis.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onAuthorityListener != null && !onAuthorityListener.canHandle()) {
                        // true: 消耗事件
                        return true;
                    }
                }
                return false;
            }
        });

        mEtSendMsg = (EditText) view.findViewById(R.id.edittext_mymessage);
        mEtVoice = (VoiceButton) view.findViewById(R.id.edit_voice);
        voiceContainer = view.findViewById(R.id.voiceStatusView);
        mInputState = view.findViewById(R.id.input_state);
        mFirstRemind = view.findViewById(R.id.first_dot);
        // The first-voice hint dot starts visible only while the stored first-voice flag is still
        // set.
        setFirstRemindView(PreferenceStore.getInstance().isFirstVoice());
        mMuteView = (MuteView) view.findViewById(R.id.edit_mute);


        mBtnProps = view.findViewById(R.id.btn_props);
        mPropsRedDot = view.findViewById(R.id.props_dot);
        mPropsRedDot.setVisibility(GONE);
        mInputState.setSelected(false);
        mInputState.setOnClickListener(this);
        // On a permitted press the scroll-bottom callback fires before the field takes focus; a
        // vetoed press is consumed so the field neither focuses nor opens the keyboard.
        mEtSendMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onAuthorityListener != null && !onAuthorityListener.canHandle()) {
                        // true: 消耗事件
                        return true;
                    }
                    if (onScrollBottomListener != null) {
                        onScrollBottomListener.onFinish();
                    }
                }

                return false;
            }
        });

        mEtSendMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME send action or a hardware Enter key-down; returning true
                // consumes the action so the editor does not insert a newline.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (mAtProcessor != null) {
                        //不管有没有@消息，都发送
                        onChatListener.sendMessage(mAtProcessor.buildRichText(), mAtProcessor.getMode());
                    } else {
                        // Without an at-processor the raw text is wrapped as plain text and sent
                        // with mode 1; an empty field yields null and nothing is sent.
                        RichText content = buildSendContent(mEtSendMsg.getText().toString());
                        if (content != null) {
                            onChatListener.sendMessage(content, 1);
                        }
                    }

                    return true;
                }
                return false;
            }
        });
        mEtSendMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The at-processor sees the text before and after each edit, so it can track
                // removed and inserted ranges around mention spans.
                if (mAtProcessor != null) {
                    mAtProcessor.onTextChanged(s, start, count);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAtProcessor != null) {
                    mAtProcessor.onTextInserted(s, start, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text in an enabled field swaps the add button for the send button.
                // Text such as "  " trims to empty and keeps the add button. A disabled field
                // showing a notice also keeps send hidden.
                if (!TextUtils.isEmpty(s.toString().trim()) && mEtSendMsg.isEnabled()) {
                    mTvSend.setTextColor(mContext.getResources().getColor(R.color.cc_blue_color4));
                    mIvAdd.setVisibility(GONE);
                    mTvSend.setVisibility(VISIBLE);
                } else {
                    if (isChatPanelEnable) {
                        mIvAdd.setVisibility(VISIBLE);
                    }
                    mTvSend.setVisibility(GONE);
                }
            }
        });

        addView(view);

        if (isOpenAt) {
            mAtProcessor = new AtTextProcessor(mEtSendMsg);
        }

        // The context is cast to Activity, so this view can only be built with an Activity
        // context. Keyboard show and hide changes are forwarded to the panel-state listener.
        KeyboardUtil.attach(((Activity) mContext), mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (onInputPanelStateChangeListener != null) {
                    onInputPanelStateChangeListener.onVisibilityChanged(isShowing);
                }
            }
        });

        // Both sub-panels live inside mPanelRoot: the emoji container is opened by the emoji icon
        // and the chat panel by the add icon.
        KPSwitchConflictUtil.attach(mPanelRoot, mEtSendMsg,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean switchToPanel) {
                        // Opening a panel drops focus and calls switchInput(3) so the text field,
                        // not the voice button, is visible beside the panel.
                        if (switchToPanel) {
                            mEtSendMsg.clearFocus();
                            //输入隐藏面板
                            switchInput(3);
                            if (onInputPanelStateChangeListener != null) {
                                onInputPanelStateChangeListener.onActiveChanged(true);
                            }

                            // The first time the add panel opens while its red dot shows, the dot
                            // is hidden and the flag is persisted as false so it stays hidden.
                            if (v == mIvAdd && mAddRedHotView.getVisibility() != GONE) {
                                mAddRedHotView.setVisibility(GONE);
                                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(KEY_CHAT_ADD_REDHOT, false).commit();
                            }
                        } else {
                            // Switching back from a panel focuses the field so the keyboard
                            // returns.
                            mEtSendMsg.requestFocus();
                        }
                    }
                },
                new KPSwitchConflictUtil.SubPanelAndTrigger(mChatEmojiContainer, mIvshowEmojis),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mChatPanelContainer, mIvAdd));

    }

    public void setOnChatListener(OnChatListener listener) {
        onChatListener = listener;
    }

    public void setAuthorityListener(Interceptor listener) {
        this.onAuthorityListener = listener;
    }

    public void setScrollBottomListener(FinishCallback listener) {
        onScrollBottomListener = listener;
    }

    public void setOnInputPanelStateChangeListener(InputPanelStateListener mOnInputPanelStateChangeListener) {
        this.onInputPanelStateChangeListener = mOnInputPanelStateChangeListener;
    }

    /**
     * Clears focus only on the text field rather than the whole layout.
     */
    @Override
    public void clearFocus() {
        mEtSendMsg.clearFocus();
    }

    /**
     * Hooks a ChatEmojiView to the text field; unlike the EmoticonView overload, it does not
     * register this view for sticker clicks.
     */
    public void registerChatEmojiView(ChatEmojiView chatEmojiView) {
        this.mChatEmojiView = chatEmojiView;
        mChatEmojiContainer.addView(chatEmojiView);
        mChatEmojiView.registerView(mEtSendMsg);
    }

    public void registerChatEmojiView(EmoticonView view) {
        mChatEmoticonView = view;
        mChatEmojiContainer.addView(mChatEmoticonView);
        mChatEmoticonView.registerView(mEtSendMsg);
        // With this registration, sticker taps arrive in onEmoticonItemClick and are sent as
        // sticker messages.
        mChatEmoticonView.registerListener(this);
    }

    /**
     * Non-admins get neither the panel container nor the add button, and isChatPanelEnable stays
     * false, so typing never brings the button back.
     */
    public void registerChatPanelView(ChatPanelView chatPanelView, boolean isAdmin) {
        this.mChatPanelView = chatPanelView;
        if (isAdmin) {
            isChatPanelEnable = true;
            mChatPanelContainer.addView(chatPanelView);
        } else {
            isChatPanelEnable = false;
            mChatPanelContainer.setVisibility(GONE);
            mIvAdd.setVisibility(GONE);
        }
    }

    @Override
    public void onEmoticonItemClick(Emoticon emoticon) {
        // With no chat listener the click is dropped rather than building an element.
        if (null == onChatListener) {
            return;
        }
        //发送表情
        EmoticonStickerElement stickerElement = new EmoticonStickerElement(emoticon.getType().value(), emoticon.getIconUri(), emoticon.getCode());
        stickerElement.setOriginalWidth(emoticon.getOriginalWidth());
        stickerElement.setOriginalHeight(emoticon.getOriginalHeight());
        stickerElement.setLogicWidth(emoticon.getLogicWidth());
        stickerElement.setLogicHeight(emoticon.getLogicHeight());
        onChatListener.sendMessage(stickerElement);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send_msg) {
            // The throttle check comes first, so a rapid second tap sends nothing even when a
            // listener is set.
            if (!ClickThrottle.isTooSoon() && onChatListener != null) {
                if (mAtProcessor != null) {
                    //不管有没有@消息，都发送
                    onChatListener.sendMessage(mAtProcessor.buildRichText(), mAtProcessor.getMode());
                } else {
                    RichText content = buildSendContent(mEtSendMsg.getText().toString());
                    if (content != null) {
                        onChatListener.sendMessage(content, 1);
                    }
                }
            }
        } else if (id == R.id.input_state) {
            // A selected toggle means the voice button is showing, so mode 2 goes back to the
            // keyboard; an unselected toggle asks for mode 1, voice.
            switchInput(v.isSelected() ? 2 : 1);
        }
    }

    private RichText buildSendContent(String content) {
        // Only a null or empty string returns null; whitespace-only text still yields one text
        // element.
        if (!TextUtils.isEmpty(content)) {
            RichText richText = new RichText();
            TextElement element = new TextElement();
            element.setContent(content);
            richText.addElement(element);
            return richText;
        }
        return null;
    }


    /*开启、关闭录音*/
    private boolean switchInput(int mode) {
        // Mode 1 gives voice=false, which shows the voice button; modes 2 and 3 give true, which
        // shows the text field. The result is this flag, except for the early returns in mode 1,
        // which return true.
        final boolean voice = mode > 1;
        switch (mode) {
            case 1:
                //重置录音状态
                if (onAuthorityListener != null && !onAuthorityListener.canHandle()) {
                    return true;
                }
                if(!mIsAllowSendText){
                    return true;
                }
                if (onAuthorityListener != null) {
                    // The switch itself happens only in permissionGranted: panels and keyboard
                    // close, the presenter gets the switch-to-record event, then the voice button
                    // is shown. With no authority listener, nothing is switched here.
                    onAuthorityListener.handle(new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                            mPresenter.read(new VoiceEvent(VoiceEvent.EVENT_UI_SWITCH_RECORDED));
                            showVoiceOrKeyboardButton(voice);
                        }

                        @Override
                        public void permissionDenied() {
                            // Permission denied
                        }
                    });
                }
                // The first-voice hint is cleared and persisted as soon as mode 1 passes its
                // checks, whether or not permission is later granted.
                if (PreferenceStore.getInstance().isFirstVoice()) {
                    PreferenceStore.getInstance().markFirstVoiceDone();
                    mFirstRemind.setVisibility(GONE);
                }
                break;
            case 2:
                //切换键盘
                mEtSendMsg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KPSwitchConflictUtil.showKeyboard(mPanelRoot, mEtSendMsg);
                    }
                }, 100);
                showVoiceOrKeyboardButton(voice);
                break;
            // Mode 3 only shows the text field, without focusing it or opening the keyboard.
            case 3:
                showVoiceOrKeyboardButton(voice);
                break;
        }
        return voice;
    }

    /**
     * With voice=true the text field is shown, the voice button hidden and the toggle unselected;
     * with false it is the reverse, so the toggle's selected state always marks the voice button
     * as visible.
     */
    private void showVoiceOrKeyboardButton(boolean voice) {
        mEtSendMsg.setVisibility(voice ? VISIBLE : GONE);
        mEtVoice.setVisibility(voice ? GONE : VISIBLE);
        mInputState.setSelected(!voice);
    }

    public void hidePanelAndKeyboard() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
    }

    private boolean isPanelShow() {
        return mPanelRoot.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open panel and consumes the key; otherwise it is not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && isPanelShow()) {
            hidePanelAndKeyboard();
            return true;
        }
        return false;
    }

    public void clearEditContent() {
        mEtSendMsg.setText("");
    }

    public void initInputLayout(boolean shouldFocus) {
        mLlInputContainer.setVisibility(VISIBLE);
        if (shouldFocus) {
            mEtSendMsg.requestFocus();
        }
        mIvshowEmojis.setImageResource(R.drawable.live_btn_face);
    }

    public FrameLayout getFlowerContainer(){
        return mFlowerContainer;
    }

    public FrameLayout getPropsGiftContainer(){
        return mGiftContainer;
    }

    /**
     * True shows the flower container and hides the gift container; false does the opposite, so
     * exactly one of the two is visible.
     */
    public void setPropsShowContent(boolean Content){
        if(Content){
            mFlowerContainer.setVisibility(VISIBLE);
            mGiftContainer.setVisibility(GONE);
        }else{
            mFlowerContainer.setVisibility(GONE);
            mGiftContainer.setVisibility(VISIBLE);
        }
    }

    public void showPropsContainer(){
        mPropsContainer.setVisibility(VISIBLE);
    }

    public void hidePropsContainer(){
        mPropsContainer.setVisibility(GONE);
    }

    public void showVoiceContainer() {
        voiceContainer.setVisibility(View.VISIBLE);
        mInputState.setVisibility(View.VISIBLE);
        // The dot is computed after the toggle is made visible, so it appears when the toggle is
        // enabled and the first-voice flag is still set.
        setFirstRemindView(mInputState.isEnabled() && mInputState.getVisibility() == VISIBLE && PreferenceStore.getInstance().isFirstVoice());
    }

    public void hideVoiceContainer() {
        voiceContainer.setVisibility(View.GONE);
        // Restores the text field before hiding the toggle, so the user is never left with only
        // the voice button and no way back.
        switchInput(3);
        mInputState.setVisibility(GONE);
        mFirstRemind.setVisibility(GONE);
    }

    public void setDisAllowChatView(String message) {
        // Disabling comes before setting the notice text, so the text watcher sees a disabled
        // field and keeps the send button hidden.
        mEtSendMsg.setEnabled(false);
        mEtSendMsg.setText(message);
        mEtSendMsg.setGravity(Gravity.CENTER);
        mEtSendMsg.setTextColor(mContext.getResources().getColor(R.color.cc_grey_color4));
    }

    public void hideMuteView(){
        if(mMuteView != null && mMuteView.getVisibility() == View.VISIBLE){
            mMuteView.setVisibility(View.GONE);
        }
    }

    public void setAllowChatView() {
        // Only a field that is disabled and not muted is cleared and re-enabled. Clearing happens
        // while it is still disabled, so the notice text is never treated as a draft.
        if (!mEtSendMsg.isEnabled() && !mIsMute) {
            mEtSendMsg.setText("");
            mEtSendMsg.setTextColor(mContext.getResources().getColor(R.color.cc_black_color7));
            mEtSendMsg.setEnabled(true);
            mEtSendMsg.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    public void setIsAllowChat(boolean isAllow){
        this.mIsAllowSendText = isAllow;
    }

    public void setAllowSendEmojiView() {
        if (!mIsMute) {
            mIvshowEmojis.setEnabled(true);
        } else {
            mIvshowEmojis.setEnabled(false);
        }
    }

    public void setDisAllowSendEmojiView() {
        mIvshowEmojis.setEnabled(false);
    }

    public void setPropsRedDotVisible(boolean visible) {
        // The dot can show only while the gift container is enabled; setPropsGiftEnable(false)
        // also hides it.
        mPropsRedDot.setVisibility(mGiftContainer.isEnabled() && visible ? View.VISIBLE : View.GONE);
    }

    public void setPropsGiftEnable(boolean enable) {
        mGiftContainer.setEnabled(enable);
        mBtnProps.setEnabled(enable);
        if (!enable) {
            mPropsRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Group mute disables the voice toggle and, when muting, forces the text field back; it does
     * not disable the field itself.
     */
    public void setGroupMute(boolean isMute) {
        mIsGroupMute = isMute;
        if (mChatPanelView != null) {
            mChatPanelView.setGroupMute(isMute);
        }
        setInputStatusEnable(!isMute);
        if (isMute) {
            switchInput(3);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the bar itself, so touches on its empty areas do not
        // fall through to views behind it.
        return true;
    }

    public void setOnAtListener(OnAtListener listener) {
        // Mention callbacks need the at-processor created at construction; without it the listener
        // is dropped with a warning.
        if (mAtProcessor != null) {
            mAtProcessor.setOnAtListener(listener);
        } else {
            Logger.warn("maybe something wrong...");
        }
    }

    public void addAtToEditText(AtElement atElement, int atType) {
        // The mention is inserted only when text sending is allowed. The keyboard is then
        // requested 100 ms later, the same way as mode 2.
        if (mIsAllowSendText && mAtProcessor != null) {
            mAtProcessor.insertAt(atElement, atType);
            mEtSendMsg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KPSwitchConflictUtil.showKeyboard(mPanelRoot, mEtSendMsg);
                }
            }, 100);
        }
    }

    /*设置禁言状态*/
    public void setMute(boolean isMute) {
        // Stores the flag and passes it to the chat panel if one is registered; the input views
        // are updated separately through setMuteView and setAllowSendEmojiView.
        mIsMute = isMute;
        if (mChatPanelView != null) {
            mChatPanelView.setMute(isMute);
        }
    }

    /*设置禁言面板的可见性*/
    public void setMuteView(boolean visible, int remainingTime) {
        // Showing the countdown first swaps back to the text field, then disables the voice
        // toggle, hides the hint, clears any draft and finally disables the field, so the send
        // button is hidden before the field becomes unusable.
        if (visible) {
            mMuteView.setVisibility(View.VISIBLE);
            mMuteView.showRemainingTime(remainingTime);
            //用户单个禁止发言时，禁止向前端输入内容，显示倒计时
            //切换键盘
            switchInput(3);
            setInputStatusEnable(false);
            setFirstRemindView(false);
            clearContent();
            setEditTextEnable(false);
        } else {
            mMuteView.setVisibility(View.GONE);
            setInputStatusEnable(true);
            // After unmuting, the hint returns only if the toggle is enabled and visible and the
            // first-voice flag is still set.
            setFirstRemindView(mInputState.isEnabled() && mInputState.getVisibility() == VISIBLE && PreferenceStore.getInstance().isFirstVoice());
            setEditTextEnable(true);
        }
    }

    //设置切换语音的状态可用性
    private void setInputStatusEnable(boolean enable) {
        mInputState.setEnabled(enable);
    }

    //设置第一次语音的红点提示
    private void setFirstRemindView(boolean show) {
        if (show) {
            mFirstRemind.setVisibility(View.VISIBLE);
        } else {
            mFirstRemind.setVisibility(View.GONE);
        }
    }

    //设置输入框的可用性
    private void setEditTextEnable(boolean enable) {
        mEtSendMsg.setEnabled(enable);
    }

    //清除输入框内容
    private void clearContent() {
        // Skips setText on an already empty field, which avoids firing the text watcher for
        // nothing.
        if (!TextUtils.isEmpty(mEtSendMsg.getText().toString())) {
            mEtSendMsg.setText("");
        }
    }

    //更新
    public void updateAddRedHot(boolean canAdd) {
        // The stored flag defaults to true when never written. For example, canAdd=true with no
        // stored value shows the dot, but after the add panel has opened once the flag is false
        // and the dot stays hidden.
        boolean hasClickAdd = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(KEY_CHAT_ADD_REDHOT, true);
        mAddRedHotView.setVisibility(canAdd && hasClickAdd ? VISIBLE : GONE);
    }

    public void destroy() {
        // Every callback is nulled so the bar no longer reaches its owners, and the emoticon
        // view's listeners are removed.
        setAuthorityListener(null);
        setOnChatListener(null);
        setScrollBottomListener(null);
        setOnAtListener(null);
        setOnInputPanelStateChangeListener(null);
        mChatEmoticonView.unreginsterrListener();
        mChatEmoticonView.unreginsterrBIImpl();
    }

    public void append(CharSequence str) {
        // A null argument is ignored; other text goes through the field's append, so the text
        // watcher and at-processor see it as an insertion at the end.
        if (str != null) {
            mEtSendMsg.append(str);
        }
    }

}
