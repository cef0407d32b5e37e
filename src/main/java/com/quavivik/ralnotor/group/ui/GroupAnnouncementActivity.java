/*
 * Shows one group's announcement and lets a user whose group passes a power-flag check switch into
 * an editor and publish new text. onCreate reads the group id, binds the views, fetches the group
 * and registers two listeners, which onDestroy removes. Each fetch result, failure or edit-mode
 * switch goes through renderAnnouncement, which shows exactly one of the show, empty or edit
 * layouts and sets the function button. The function button either enters edit mode or, after a
 * length check and a confirm dialog, publishes the text; success closes the screen. Back
 * navigation asks for confirmation only when edited, non-empty text differs from the loaded
 * announcement.
 */
package com.quavivik.ralnotor.group.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.widget.Listen2PasteEditText;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.widget.CustomTextView;
import com.quavivik.ralnotor.widget.OnURLSpanClickListener;
import com.quavivik.ralnotor.widget.URLSpanClickable;

import org.aspectj.lang.JoinPoint;

import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.PrioritizedCleanupListener;
import app.core.ListenerManager;
import app.core.ServiceLocator;
import app.core.TimerNotifier;
import app.core.ResultCallback;
import app.core.TimeFormatter;
import app.core.NetworkUtils;
import app.core.ToastUtils;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.CharLengthInputFilter;
import app.core.GroupCacheUtil;
import app.core.TextLengthUtils;
import app.core.GroupServiceImpl;
import app.core.SchemeRouter2;
import app.core.ActivityTransitions;

/**
 * 查看/编辑群公告
 */
public class GroupAnnouncementActivity extends SlideActivity implements View.OnClickListener, Observer, Listen2PasteEditText.OnClipboardListener
{
    /**
     * Either STATE_SHOWING or STATE_EDITING; it decides what the function button does and whether
     * back navigation may prompt.
     */
    private int editState = STATE_SHOWING;
    /**
     * Defaults to -1 when the intent carries no "groupId" extra, and that value is then passed on
     * to the fetch.
     */
    private long groupId;

    /**
     * Despite the name, this holds the power-flag check result, which controls whether the
     * function button is visible at all.
     */
    private boolean hasAnnouncement;
    private long announcementTime;
    /**
     * The last loaded text, used as the baseline by isTextChanged; it is normalised from null to
     * "" on first comparison.
     */
    private String announcementText;
    private int userRole;

    private TextView functionButton;
    private ImageView backButton;

    private View showLayout;
    private View timeLayout;
    private TextView timeText;
    private CustomTextView noticeText;
    private URLSpanClickable urlSpanClickable = new URLSpanClickable();

    private View editLayout;
    private Listen2PasteEditText editText;

    private View emptyLayout;

    private static final int STATE_SHOWING = 1;
    private static final int STATE_EDITING = 2;

    private static final int NOTICE_MAX_CHARS = 200;
    /**
     * Compared against TextLengthUtils.getDisplayLength, a separate measure from the plain
     * character count capped by NOTICE_MAX_CHARS.
     */
    private static final int NOTICE_MAX_BYTES = 100;

    /**
     * isSameGroupLink only parses a link's id when the link contains this prefix.
     */
    private static final String GROUP_CHAT_URL_PREFIX = "exampleapp://chat.example/groupchat?id=";

    /**
     * Registered in onCreate and removed in onDestroy; when cleanup runs and no account is logged
     * in any more, the screen closes itself.
     */
    private PrioritizedCleanupListener loginListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST)
    {
        @Override
        public void onCleanup()
        {
            if (!AccountLoginManager.getInstance().isLoggedIn())
            {
                GroupAnnouncementActivity.this.finish();
            }
        }
    };

    /** The onCreate body as its closure (GroupAnnouncementBundleInvoker) runs it. */
    public static void onCreateBody(GroupAnnouncementActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
    {
        // Delegates straight to the instance's onCreate with the same bundle.
        activity.onCreate(savedInstanceState);
    }

    /** The target of the advised setContentView call (GroupAnnouncementInvoker). */
    public static void setContentViewBody(GroupAnnouncementActivity caller, GroupAnnouncementActivity target, int layoutResID, JoinPoint joinPoint)
    {
        // Calls setContentView on the target, not on the caller.
        target.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_activity_announcement);

        // groupId must be set before loadAnnouncement and before any link click, since both read
        // it.
        groupId = getIntent().getLongExtra("groupId", -1L);
        userRole = AccountLoginManager.getInstance().getUserId();

        initViews();
        loadAnnouncement(groupId);

        // Registration comes after initViews, so a reload triggered through update always finds
        // the views bound.
        ListenerManager.getInstance().addCleanupListener(loginListener);
        ServiceLocator.getInstance().getTaskRepository().getCommentState().addObserver(this);
    }

    private void loadAnnouncement(final long groupId)
    {
        // The callback writes the state fields and then renders, so a later reload from update
        // overwrites any state left by an earlier fetch.
        ServiceLocator.getInstance().getLogRepository().fetchGroup(groupId, new ResultCallback<GroupVo>()
        {
            @Override
            public void onSuccess(GroupVo result)
            {
                if (result != null)
                {
                    // The flag is queried by group id from GroupServiceImpl, not read from the
                    // fetched GroupVo.
                    hasAnnouncement = GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 8);
                    //如果有编辑公告的权限，且没有可编辑的公告内容，则自动进入编辑界面
                    editState = hasAnnouncement && TextUtils.isEmpty(result.getGroupComment()) ? STATE_EDITING : STATE_SHOWING;
                    announcementTime = result.getGroupCommentTime();
                    announcementText = result.getGroupComment();
                    renderAnnouncement(hasAnnouncement, announcementText, editState, announcementTime);
                }
                else
                {
                    // A null group is treated like a failure: no edit rights and empty text, while
                    // editState keeps its current value.
                    hasAnnouncement = false;
                    announcementText = "";
                    announcementTime = 0;
                    renderAnnouncement(hasAnnouncement, announcementText, editState, announcementTime);
                }
            }

            @Override
            public void onFailure(Integer code, String msg)
            {
                hasAnnouncement = false;
                announcementText = "";
                announcementTime = 0;
                // Rendering with false hides the function button and the keyboard, so a failed
                // fetch leaves a read-only empty view.
                renderAnnouncement(false, announcementText, editState, announcementTime);
            }
        });
    }

    private void renderAnnouncement(boolean hasAuthority, String text, int state, long time)
    {
        // Without authority the keyboard is also hidden, as an edit session may have been open
        // when rights were lost.
        if (hasAuthority)
        {
            functionButton.setVisibility(View.VISIBLE);
        }
        else
        {
            functionButton.setVisibility(View.GONE);
            hideKeyboard();
        }

        // All three layouts are hidden first so only the one chosen below ends up visible.
        editLayout.setVisibility(View.GONE);
        showLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(text))
        {
            noticeText.setText(text);
            noticeText.setLinkTextColor(getResources().getColor(R.color.cc_group_hyper_link));
            // Link clicks are intercepted and routed through openUrl instead of the default span
            // handling.
            noticeText.setLinkClickIntercept(urlSpanClickable, new OnURLSpanClickListener()
            {
                @Override
                public void onClick(String url)
                {
                    if (!TextUtils.isEmpty(url))
                    {
                        openUrl(groupId, url);
                    }
                }
            });
            // This setText fires the TextWatcher, which may enable the button; the setEnabled
            // calls below run afterwards and so decide the final state.
            editText.setText(text);
            // Puts the cursor at the end of the loaded text.
            editText.setSelection(text.length());
        }
        else
        {
            noticeText.setText("");
            editText.setText("");
        }

        if (state == STATE_EDITING)
        {
            // In edit mode Save starts disabled; the TextWatcher enables it once the trimmed text
            // is non-empty and differs from the loaded text.
            functionButton.setEnabled(false);
            functionButton.setText(getResources().getString(R.string.cc_group_notice_save));
            editLayout.setVisibility(View.VISIBLE);
            editText.requestFocus();
        }
        else
        {
            functionButton.setEnabled(true);
            functionButton.setText(getResources().getString(R.string.cc_group_notice_edit));
            if (!TextUtils.isEmpty(text))
            {
                showLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyLayout.setVisibility(View.VISIBLE);
            }

            // The stored time is in seconds, so it is scaled to milliseconds, e.g. 1500 becomes
            // 1500000.
            String timeString = TimeFormatter.formatDateTime(1000L * time);
            // A formatted date starting with 1970 is treated as no timestamp and hides the time
            // row, which covers the 0 set on failure.
            if (!TextUtils.isEmpty(timeString) && timeString.startsWith("1970"))
            {
                timeLayout.setVisibility(View.GONE);
            }
            else
            {
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(timeString);
            }
        }
    }

    /**
     * 获取当前界面上显示的公告文字
     * 
     * @param state
     *            编辑/显示状态
     * @return 公告文字
     */
    private String getCurrentText(int state)
    {
        return state == STATE_EDITING ? editText.getText().toString() : noticeText.getText().toString();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ListenerManager.getInstance().removeCleanupListener(loginListener);
        ServiceLocator.getInstance().getTaskRepository().getCommentState().deleteObserver(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed here, so the key never reaches the default handler and exit goes
        // through the same path as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            handleBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.image_back)
        {
            handleBackPressed();
        }
        else if (id == R.id.text_function)
        {
            onFunctionButtonClick();
        }
    }

    /**
     * 处理后退事件，编辑状态下，如果输入框有文字，且文字有变化，弹框提示，否则直接关闭界面
     */
    private void handleBackPressed()
    {
        // A prompt appears only in edit mode when the untrimmed text is non-empty and differs from
        // announcementText; clearing the field lets the user leave without one.
        if (editState == STATE_EDITING && !TextUtils.isEmpty(editText.getText().toString())
                && isTextChanged(editText.getText().toString()))
        {
            DialogHelper.showConfirmDialog(this, getString(R.string.cc_group_drop_out_edit), getString(R.string.cc_group_drop_out),
                    getString(R.string.cc_group_keep_edit_action), new ConfirmListener()
                    {
                        @Override
                        public void onConfirm()
                        {
                            // Confirming discards the edit and plays the exit transition before
                            // finishing, as the direct path below does.
                            ActivityTransitions.exitAnim(GroupAnnouncementActivity.this);
                            GroupAnnouncementActivity.this.finish();
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    });
        }
        else
        {
            ActivityTransitions.exitAnim(GroupAnnouncementActivity.this);
            GroupAnnouncementActivity.this.finish();
        }
    }

    private void initViews()
    {
        functionButton = (TextView) findViewById(R.id.text_function);
        backButton = (ImageView) findViewById(R.id.image_back);

        functionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        showLayout = findViewById(R.id.view_notice_show);
        timeLayout = findViewById(R.id.view_notice_time_layout);
        timeText = (TextView) findViewById(R.id.tv_notice_time_show);
        noticeText = (CustomTextView) findViewById(R.id.tv_notice_show);

        editLayout = findViewById(R.id.view_notice_edit);
        editText = (Listen2PasteEditText) findViewById(R.id.et_notice_tips);

        // The filter caps input at 200 characters and shows a tip toast when input is blocked; the
        // display-length limit is checked only on paste and on save.
        CharLengthInputFilter filter = new CharLengthInputFilter(NOTICE_MAX_CHARS);
        filter.setListener(new CharLengthInputFilter.OnInputBlockedListener()
        {
            @Override
            public void onInputBlocked()
            {
                ToastUtils.showToast(GroupAnnouncementActivity.this, getString(R.string.cc_group_notice_tips));
            }
        });
        editText.setFilters(new InputFilter[] { filter });

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Null checks guard against the watcher running before both views are bound.
                if (functionButton != null && editText != null)
                {
                    // The trimmed text is compared, so adding only surrounding whitespace to the
                    // loaded text leaves Save disabled.
                    String text = editText.getText().toString().trim();
                    functionButton.setEnabled(!TextUtils.isEmpty(text) && isTextChanged(text));
                }
            }

        });

        emptyLayout = findViewById(R.id.view_notice_empty);
    }

    @Override
    public void onCopy(Object content)
    {
    }

    @Override
    public void onPaste(Object content)
    {
        // 粘贴时检查内容是否超出长度限制
        if (content != null && content instanceof String)
        {
            checkTextLength((String) content);
        }
    }

    @Override
    public void onCut(Object content)
    {
    }

    private void checkTextLength(String pasteText)
    {
        if (!TextUtils.isEmpty(pasteText))
        {
            // Measures the current text plus the paste, e.g. 150 existing and 60 pasted characters
            // make 210 > 200, which shows the tip; the toast only warns and does not block the
            // paste.
            String text = editText.getText().toString() + pasteText;
            if (text.length() > NOTICE_MAX_CHARS || TextLengthUtils.getDisplayLength(text) > NOTICE_MAX_BYTES)
            {
                ToastUtils.showToast(GroupAnnouncementActivity.this, getString(R.string.cc_group_notice_tips));
            }
        }
    }

    private void openUrl(long groupId, String url)
    {
        // 判断是否跟当前群聊相关, 如果是则不跳转
        String redirectUrl = SchemeRouter2.getInstance().resolveLink(GroupAnnouncementActivity.this, url);
        if (!TextUtils.isEmpty(redirectUrl))
        {
            // The resolved link is used for the same-group test, but the raw url is what gets
            // dispatched.
            if (isSameGroupLink(redirectUrl, groupId))
            {
                ToastUtils.makeToast(GroupAnnouncementActivity.this, getString(R.string.cc_group_already_in), Toast.LENGTH_SHORT).show();
            }
            else
            {
                SchemeRouter2.getInstance().dispatchLink(GroupAnnouncementActivity.this, url, true, false);
            }
        }
        else
        {
            CCBrowserSDK.getInstance().startWebActivity(this, "", url);
        }
    }

    private boolean isSameGroupLink(String url, long groupId)
    {
        // Example: "...groupchat?id=123/" for group 123 yields id "123/", slashes are stripped to
        // "123", and the match returns true.
        if (!TextUtils.isEmpty(url) && url.contains(GROUP_CHAT_URL_PREFIX))
        {
            Uri uri = Uri.parse(url);
            if (uri != null)
            {
                String idVal = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(idVal))
                {
                    String groupIdVal = idVal.replace("/", "");
                    if (!TextUtils.isEmpty(groupIdVal))
                    {
                        if (String.valueOf(groupId).equals(groupIdVal))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void onFunctionButtonClick()
    {
        if (editState == STATE_SHOWING)
        {
            // The currently shown text is carried into the editor so it starts from the displayed
            // announcement.
            String text = getCurrentText(editState);
            // Inside this branch the state is always STATE_SHOWING, so this sets STATE_EDITING.
            editState = editState == STATE_EDITING ? STATE_SHOWING : STATE_EDITING;
            renderAnnouncement(hasAnnouncement, text, editState, announcementTime);
        }
        else
        {
            // Checked on save because the input filter only limits the character count, not the
            // display length.
            if (TextLengthUtils.getDisplayLength(editText.getText().toString()) > NOTICE_MAX_BYTES)
            {
                ToastUtils.showToast(GroupAnnouncementActivity.this, getString(R.string.cc_group_notice_tips));
                return;
            }

            DialogHelper.showConfirmDialog(this, getString(R.string.cc_group_notice_saving_tips), getString(R.string.cc_group_publish),
                    getString(R.string.cc_pubres_action_cancel), new ConfirmListener()
                    {
                        @Override
                        public void onConfirm()
                        {
                            publishAnnouncement();
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    });
        }
    }

    @SuppressWarnings("rawtypes")
    private void publishAnnouncement()
    {
        // Without a network the request is not sent and the user stays in the editor with the text
        // intact.
        if (!NetworkUtils.isNetworkAvailable(this))
        {
            ToastUtils.showToastRes(this, R.string.cc_pubres_network_error_tip);
            return;
        }
        // The untrimmed editor text is sent, even though the enable check used the trimmed form.
        final String text = editText.getText().toString();
        ServiceLocator.getInstance().getDeviceRepository().setGroupAnnouncement(groupId, text, new ResultCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
                handleEditResult((Integer) result);
            }

            @Override
            public void onFailure(Integer code, String msg)
            {
                ToastUtils.showToast(GroupAnnouncementActivity.this, getString(R.string.cc_group_notice_edit_fail));
            }

            private void handleEditResult(Integer result)
            {
                // A result of 0 means success and closes the screen; any other code is handed to
                // GroupCacheUtil and the screen stays open.
                if (result == 0)
                {
                    ToastUtils.showToast(GroupAnnouncementActivity.this, getString(R.string.cc_group_notice_edit_success));
                    ActivityTransitions.exitAnim(GroupAnnouncementActivity.this);
                    GroupAnnouncementActivity.this.finish();
                }
                else
                {
                    GroupCacheUtil.clearGroupCache(GroupAnnouncementActivity.this, result);
                }
            }
        });
    }

    private boolean isTextChanged(String text)
    {
        // Normalising null to "" lets a fetch that left no text be compared with equals.
        if (announcementText == null)
        {
            announcementText = "";
        }

        return !announcementText.equals(text);
    }

    private void hideKeyboard()
    {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && editText != null)
        {
            // The window token comes from editText, so this does nothing until the view is
            // attached.
            manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void update(final Observable observable, Object data)
    {
        // The observable may notify from any thread, so the reload is posted to the UI thread
        // where the views are touched.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only TimerNotifier notifications trigger a reload of the announcement; others
                // are ignored.
                if (observable instanceof TimerNotifier)
                {
                    loadAnnouncement(groupId);
                }
            }
        });
    }
}
