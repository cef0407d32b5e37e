/*
 * Edits a programme's description: the programme id and current text arrive as intent extras,
 * input is capped at 120 by a character-length filter, and the save action is enabled only while
 * the text differs from the original. Saving sends the text as field "seriesDesc" through the
 * repository's updateProgramName; a true result hands the text back with result code 2 and closes,
 * while false or a failure shows a toast and keeps the page. The back button and the back key both
 * go through handleBack, which offers save or discard when the text changed and does nothing while
 * a save is in flight. The saving flag and the loading view are set together before the request
 * and reset together in both callbacks.
 */
package com.quavivik.ralnotor.content.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActivityTransitions;
import app.core.CharLengthInputFilter;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.ErrorMessageResolver;
import app.core.ObserverWrappers;
import app.core.ServiceLocator;
import app.core.ToastUtils;
import app.core.BIReportBuilder;
import app.core.ResultCallback;

/**
 * 系列描述编辑页
 */
public class ProgrammeDescEditActivity extends AbstractActivity implements View.OnClickListener, TextWatcher {
    private static final int MAX_LENGTH = 120;
    /**
     * Stays 0 when the extra is missing.
     */
    private long programmeId;
    /**
     * May be null when the extra is absent; any text, even empty, then counts as changed because
     * equals(null) is false.
     */
    private String originalText;

    private View loadingView;
    private View backButton;
    private TextView saveText;
    private EditText descEditText;

    /**
     * True from sending the request until either callback runs.
     */
    private boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_content_activity_programme_desc_edit);

        Intent intent = getIntent();
        if (intent != null) {
            programmeId = intent.getLongExtra("programme_id", 0);
            originalText = intent.getStringExtra("origin_text");
        }

        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_back) {
            handleBack();
        } else if (id == R.id.action_text) {
            saveDescription();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key stops the default finish, so handleBack decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing back to exactly the original text disables save again.
        if (s.toString().equals(originalText)) {
            saveText.setEnabled(false);
        } else {
            saveText.setEnabled(true);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        saveText = (TextView) findViewById(R.id.action_text);
        descEditText = (EditText) findViewById(R.id.multi_edit);
        loadingView = findViewById(R.id.loading);

        backButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        // Starts disabled; the text listener is attached after setText, so the initial fill does
        // not enable it.
        saveText.setEnabled(false);

        CharLengthInputFilter inputFilter = new CharLengthInputFilter(MAX_LENGTH);
        descEditText.setFilters(new InputFilter[]{ inputFilter });
        descEditText.setText(originalText);
        // Puts the cursor at the end, or at 0 when there is no original text.
        descEditText.setSelection(originalText == null ? 0 : originalText.length());
        descEditText.addTextChangedListener(this);
        // Wrapping with a plain text input type without the multi-line flag keeps long text on
        // several lines while the keyboard offers the Done action set below.
        descEditText.setHorizontallyScrolling(false);
        descEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        descEditText.setImeActionLabel(getString(R.string.cc_pubres_action_done), EditorInfo.IME_ACTION_DONE);
    }

    /**
     * 返回，有数据变更需要保存
     */
    private void handleBack() {
        // Back is ignored during a save so the page cannot close before the callback resets the
        // UI.
        if (saving) { return; }
        if (isTextChanged()) {
            // Confirm saves; cancel discards the edit and closes.
            DialogHelper.showConfirmDialog(this,
                    getString(R.string.cc_content_program_edit_save_tip),
                    getString(R.string.cc_pubres_action_save),
                    getString(R.string.cc_content_program_edit_do_not_save),
                    new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            saveDescription();
                        }

                        @Override
                        public void onCancel() {
                            finishEditing();
                        }
                    }).show();
        } else {
            finishEditing();
        }
    }

    private void saveDescription() {
        // Reported before the change check, so a save tap is logged even when nothing is sent.
        BIReportBuilder.create().initEvent(this, "menu_app_info_save")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("menuid", String.valueOf(programmeId))
                .addParam("type", "desc_save")
                .sendEvent();

        String newDescription = descEditText.getText().toString();

        if (isTextChanged()) {
            // Disabling save and setting saving blocks a second request and back navigation until
            // a callback arrives.
            loadingView.setVisibility(View.VISIBLE);
            saveText.setEnabled(false);
            saving = true;

            // Not logged in sends an empty token.
            String accessToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
            ServiceLocator.getInstance().getCacheRepository()
                    .updateProgramName(accessToken, programmeId, "seriesDesc", newDescription,
                            ObserverWrappers.adaptResultListener(new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    // UI state is restored before checking the result so the user
                                    // can retry after a false reply.
                                    saveText.setEnabled(true);
                                    loadingView.setVisibility(View.GONE);
                                    saving = false;
                                    if (result) {
                                        returnResult();
                                    } else {
                                        ToastUtils.makeToast(ProgrammeDescEditActivity.this, getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Integer errorCode, String error) {
                                    saveText.setEnabled(true);
                                    loadingView.setVisibility(View.GONE);
                                    saving = false;
                                    // Uses the message resolved for the error code, falling back
                                    // to the generic retry text when none exists.
                                    String msg = ErrorMessageResolver.getErrorMessage(ProgrammeDescEditActivity.this, errorCode);
                                    if (msg != null) {
                                        ToastUtils.makeToast(ProgrammeDescEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        ToastUtils.makeToast(ProgrammeDescEditActivity.this, getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }));

        } else {
            finishEditing();
        }
    }

    private boolean isTextChanged() {
        return !descEditText.getText().toString().equals(originalText);
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("result_text", descEditText.getText().toString());
        // The caller reads the new text under "result_text" when the result code is 2.
        setResult(2, intent);
        finish();
        // The exit animation is applied right after finish so the closing transition uses it.
        ActivityTransitions.exitAnim(this);
    }

    private void finishEditing() {
        finish();
        ActivityTransitions.exitAnim(this);
    }

    /**
     * Forwards to the given activity's onCreate with the same saved state.
     */
    public static void onCreateBody(ProgrammeDescEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Applies the layout to target, not to activity.
     */
    public static void setContentViewBody(ProgrammeDescEditActivity activity, ProgrammeDescEditActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
