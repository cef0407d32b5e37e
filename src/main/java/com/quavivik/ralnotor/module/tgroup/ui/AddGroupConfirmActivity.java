/*
 * Lets the user write a short message and ask to join the group whose id comes in the launching
 * intent. The input is prefilled with a greeting that uses the account's nickname, or its user
 * name when the nickname is empty. A text watcher trims the input to a weighted length in which
 * ASCII counts as half. Tapping the header text sends the request through the device repository.
 * The result decides whether to show a toast, show a blacklist dialog, or post a Close
 * notification for the group, and every path except an open dialog or a thrown exception ends by
 * finishing the activity.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupJoinRefuseVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.CcAccountStore;
import app.core.ActivityTransitions;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.JsonUtils;
import app.core.ObserverWrappers;
import app.core.ResultListener;
import app.core.ServiceLocator;
import app.core.ToastUtils;

import org.aspectj.lang.JoinPoint;

public class AddGroupConfirmActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Measured in getCharCount units, so up to 48 ASCII characters or 24 other characters fit.
     */
    private final static int MAX_INVITE_LENGTH = 24;

    // 标题视图
    private ImageView backButton;
    private ImageView searchButton;
    private TextView headerText;
    private TextView titleText;

    // 提示输入框
    private EditText inviteEdit;
    private Dialog dialog;

    /**
     * The cursor position, cached by the text watcher while it deletes characters one at a time.
     */
    private int selectionStart;
    /**
     * Read once in onCreate and used both for the request and for every Close notification.
     */
    private long groupId;

    /** The woven bodies that its closures (AddGroupConfirmActivityBundleCall, ...DispatchCall) call. */
    public static void onCreateBody(AddGroupConfirmActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewBody(AddGroupConfirmActivity activity, AddGroupConfirmActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live_activity_add_group_confirm);

        // Views are bound before the intent is read; submitting only becomes possible after both
        // have run.
        initViews();
        readGroupIdFromIntent();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.image_back);
        searchButton = (ImageView) findViewById(R.id.search);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        headerText = (TextView) findViewById(R.id.text_header);

        inviteEdit = (EditText) findViewById(R.id.edit_invite);
        String nickName = CcAccountStore.getInstance().getNickName();
        nickName = TextUtils.isEmpty(nickName) ? CcAccountStore.getInstance().getUserName() : nickName;
        // The text that follows also passes through the watcher below, so a long name is cut down
        // to the limit as soon as it is set.
        inviteEdit.setText(getString(R.string.live_add_group_confirm_text_hint, nickName));
        inviteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself first, because the setText inside the loop would
                // otherwise call it again.
                selectionStart = inviteEdit.getSelectionStart();
                inviteEdit.removeTextChangedListener(this);
                // Deletes the character before the cursor until the text fits. For example, 25
                // wide characters with the cursor at the end lose the last one. If the cursor is
                // at 0, the loop stops and the text stays over the limit.
                while (getCharCount(s.toString()) > MAX_INVITE_LENGTH) {
                    if (selectionStart >= 1) {
                        s.delete(selectionStart - 1, selectionStart);
                        selectionStart--;
                        inviteEdit.setText(s);
                        inviteEdit.setSelection(selectionStart);
                    } else {
                        break;
                    }
                }
                // Re-attached so that later edits are checked again.
                inviteEdit.addTextChangedListener(this);
            }
        });

        headerText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        headerText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);

        titleText.setText(getString(R.string.live_add_group_confirm));
    }

    private void readGroupIdFromIntent() {
        // The activity must be started with extras; if getExtras() returns null this throws, and a
        // missing key yields 0.
        groupId = getIntent().getExtras().getLong("extra_group_id");
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_back) {
            finish();
            ActivityTransitions.exitToLeftAnim(this);
        } else if (id == R.id.text_header) {
            submitJoinRequest(inviteEdit.getText().toString().trim());
        }
    }

    private int getVerifyType(int groupId) {
        // -1 means the group is not in the local repository, which also skips the success toast.
        int verifyType = -1;
        GroupVo vo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        if (vo != null) {
            verifyType = vo.getVerifyType();
        }

        return verifyType;
    }

    private void submitJoinRequest(String extraWord) {
        try {
            // The group id is narrowed to int both here and in getVerifyType.
            ServiceLocator.getInstance().getDeviceRepository().applyJoinGroup((int) groupId, extraWord,
                    ObserverWrappers.adaptResultListener(new ResultListener<String>() {
                        @Override
                        public void onSuccess(String value) {
                            int verifyType = getVerifyType((int) groupId);
                            // Only verify type 1 gets the success toast and a Close notification;
                            // every success finishes the activity.
                            if (verifyType == 1) {
                                ToastUtils.makeText(AddGroupConfirmActivity.this, R.string.live_apply_join_group_success, Toast.LENGTH_LONG).show();
                                GroupNotifyInfo groupNotifyInfo = new GroupNotifyInfo();
                                groupNotifyInfo.setGroupId(groupId);
                                groupNotifyInfo.setNotifyType(GroupNotifyInfo.NotifyType.Close);
                                ServiceLocator.getInstance().getTaskRepository().onGroupNotify(groupNotifyInfo);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(Integer code, String message) {
                            // 32813: the user is on the group's blacklist
                            if (code.intValue() == 32813) {
                                // The message body is parsed as JSON describing the refusal; the
                                // blacklist reason is shown only when both the refusal and its
                                // blacklist info parse.
                                String extraWord = "";
                                if (!TextUtils.isEmpty(message)) {
                                    TGroupJoinRefuseVo refuseVo = JsonUtils.fromJson(message, TGroupJoinRefuseVo.class);
                                    if (refuseVo != null && refuseVo.getGroupBlackInfo() != null) {
                                        extraWord = getString(R.string.live_blacklist_forbid_enter_free_group, refuseVo.getGroupBlackInfo().getReason());
                                    }
                                }
                                if (!TextUtils.isEmpty(extraWord)) {
                                    showErrorDialog(extraWord);
                                } else {
                                    ToastUtils.makeText(AddGroupConfirmActivity.this, R.string.live_apply_join_group_fail, Toast.LENGTH_LONG).show();
                                    sendCloseNotify();
                                    finish();
                                }
                            } else {
                                ToastUtils.makeText(AddGroupConfirmActivity.this, R.string.live_apply_join_group_fail, Toast.LENGTH_LONG).show();
                                sendCloseNotify();
                                finish();
                            }
                        }
                    }));
        } catch (Exception e) {
            // Errors thrown while sending are only printed, and the activity stays open with no
            // feedback to the user.
            e.printStackTrace();
        }
    }

    /**
     * Tells the task repository that this group's notification should close; used after failures
     * and after confirming the blacklist dialog.
     */
    private void sendCloseNotify() {
        GroupNotifyInfo groupNotifyInfo = new GroupNotifyInfo();
        groupNotifyInfo.setGroupId(groupId);
        groupNotifyInfo.setNotifyType(GroupNotifyInfo.NotifyType.Close);
        ServiceLocator.getInstance().getTaskRepository().onGroupNotify(groupNotifyInfo);
    }

    private void showErrorDialog(String content) {
        // A dialog would leak if it were shown while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Closes any earlier dialog so that the field only tracks the one now on screen.
        dismissDialog();
        dialog = DialogHelper.showDialog(this, content, getString(R.string.common_known),
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming closes the dialog, posts the Close notification and finishes;
                        // cancelling leaves the activity open.
                        dismissDialog();
                        sendCloseNotify();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void dismissDialog() {
        // The field is cleared only when the dialog was showing, so a dialog that is already
        // closed stays referenced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // ASCII characters count as half a character
    private long getCharCount(CharSequence s) {
        // Counts ASCII codes 1 to 126 as half and all others as one, then rounds half up. For
        // example, "ab中" gives 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5, which rounds to 2.
        double count = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch > 0 && ch < 127) {
                count += 0.5;
            } else {
                count += 1;
            }
        }
        return Math.round(count);
    }
}
