/*
 * Lets the user edit the remark shown for another user, limited to 12 units as measured by
 * PinyinUtil.getTextLength. onCreate reads the target id and the original text from the intent,
 * then initViews wires the listeners and opens the soft keyboard after a delay. submitRemark sends
 * non-empty text through a legality check in alterNickname before uploadRemark stores it, while
 * empty text goes straight to uploadRemark. The loading view, the action button and isSubmitting
 * are set together before a request and reset in each failure and upload callback. The back key
 * and the back button both go through confirmExit, which offers to save unsaved edits.
 */
package com.quavivik.ralnotor.personal.ui;

import org.aspectj.lang.JoinPoint;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.pb.legality.PacketLegality;

import java.util.concurrent.TimeUnit;

import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.ServiceLocator;
import app.core.ResultListener;
import app.core.ObserverWrappers;
import app.core.BIReportBuilder;
import app.core.PinyinUtil;
import app.core.ToastUtils;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.ActivityTransitions;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class RemarkEditActivity extends AbstractActivity implements View.OnClickListener, TextWatcher {
    /**
     * Intent extra keys the caller must fill; a missing target id reads as 0.
     */
    public static final String ORIGIN_TEXT = "origin_text";
    public static final String TARGET_USER_ID = "target_user_id";
    private View backButton;
    private TextView actionButton;
    private TextView titleView;
    private EditText editText;
    private View cleanButton;
    private View loadingView;
    private int targetUserId;

    private String originText;
    /**
     * Set in submitRemark and cleared in the callbacks; while it is true, confirmExit ignores back
     * presses.
     */
    private boolean isSubmitting = false;
    private final static int maxLength = 12;
    /**
     * Caret position, moved left as afterTextChanged trims over-long text.
     */
    private int cursorPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_personal_activity_remark_edit);
        Intent intent = getIntent();
        targetUserId = intent.getIntExtra(TARGET_USER_ID, 0);
        // May be null; every text then differs from it, so hasChanges is true even for empty text.
        originText = intent.getStringExtra(ORIGIN_TEXT);
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            confirmExit();
        } else if (id == R.id.btn_clean) {
            editText.setText("");
        } else if (id == R.id.action_text) {
            submitRemark();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity finishes only through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        //如果发生过改变，submit按钮亮
        if (!editable.toString().equals(originText)) {
            actionButton.setEnabled(true);
        } else {
            actionButton.setEnabled(false);
        }

        cursorPosition = editText.getSelectionStart();
        // Detached so that setText inside the loop does not call afterTextChanged again
        // recursively.
        editText.removeTextChangedListener(this);
        //超出长度时从光标前逐字删除
        while (PinyinUtil.getTextLength(editable.toString()) > maxLength && cursorPosition >= 1) {
            editable.delete(cursorPosition - 1, cursorPosition);
            cursorPosition--;
            // setText resets the selection, so the trimmed caret is restored right after.
            editText.setText(editable);
            editText.setSelection(cursorPosition);
        }
        editText.addTextChangedListener(this);
    }

    private void confirmExit() {
        if(isSubmitting) return;
        if (hasChanges()) {
            // Confirming saves through submitRemark; declining leaves without saving.
            DialogHelper.showConfirmDialog(this, getString(R.string.cc_personal_edit_save_tip), getString(R.string.cc_pubres_action_save), getString(R.string.cc_personal_edit_do_not_save), new ConfirmListener() {
                @Override
                public void onConfirm() {
                    submitRemark();
                }

                @Override
                public void onCancel() {
                    exit();
                }
            }).show();
        } else {
            exit();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        actionButton = (TextView) findViewById(R.id.action_text);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.cc_personal_title_activity_set_remark));
        editText = (EditText) findViewById(R.id.single_edit_text);
        cleanButton = findViewById(R.id.btn_clean);
        loadingView = findViewById(R.id.loading);

        backButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Stays disabled until afterTextChanged sees text that differs from the original.
        actionButton.setEnabled(false);
        editText.setText(originText);
        // Places the caret at the end; the null check covers a missing extra.
        editText.setSelection(originText == null ? 0 : originText.length());
        // Added after the initial setText, so filling in the original text does not enable the
        // button.
        editText.addTextChangedListener(this);
        //延迟弹出软键盘
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    /**
                     * Consume the given value.
                     *
                     * @param aLong the value
                     * @throws Exception on error
                     */
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    }
                });
    }

    private void submitRemark() {
        // The analytics event is sent on every save attempt, including unchanged ones that just
        // exit.
        BIReportBuilder.create().initEvent(this, "memosave").
                addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId())).sendEvent();
        // Left untrimmed here; only the legality success path and finishWithResult trim.
        final String text = editText.getText().toString();

        // Unchanged text closes the screen without a request.
        if (hasChanges()) {
            loadingView.setVisibility(View.VISIBLE);
            actionButton.setEnabled(false);
            isSubmitting = true;

            // An empty remark skips the legality check and is uploaded directly.
            if (TextUtils.isEmpty(text)) {
                uploadRemark(text);
            } else {
                alterNickname(text);
            }
        } else {
            exit();
        }
    }

    private void alterNickname(final String nickname) {
        // On success the state is not reset, because uploadRemark continues the same request chain
        // and resets it in its own callbacks.
        ServiceLocator.getInstance().getRefundRepository().checkLegality(targetUserId, nickname,
                PacketLegality.BussinessType.BUSSINESS_TYPE_ALTER_NICKNAME, ObserverWrappers.adaptResultListener(new ResultListener<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        String name = nickname;
                        if(!TextUtils.isEmpty(nickname)) {
                            name = nickname.trim();
                        }
                        uploadRemark(name);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        loadingView.setVisibility(View.GONE);
                        actionButton.setEnabled(true);
                        isSubmitting = false;
                        // Code 1 is shown as a sensitive-word rejection; every other code is shown
                        // as a network error.
                        if (code == 1) {
                            ToastUtils.makeText(RemarkEditActivity.this, getResources().getString(R.string.cc_core_sensitive_word), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.makeText(RemarkEditActivity.this, getResources().getString(R.string.cc_pubres_network_error_tip), Toast.LENGTH_SHORT).show();
                        }
                    }

                }));
    }

    private void uploadRemark(String remark) {
        // Sent as an empty token when the user is not logged in.
        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()){
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }
        ServiceLocator.getInstance().getFavoriteRepository().setRemark(accessToken, targetUserId, remark, ObserverWrappers.adaptResultListener(
                new ResultListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean updated) {
                        loadingView.setVisibility(View.GONE);
                        actionButton.setEnabled(true);
                        isSubmitting = false;
                        // A false result keeps the screen open with a retry message, and the
                        // edited text is kept.
                        if (updated) {
                            finishWithResult();
                        } else {
                            ToastUtils.makeText(RemarkEditActivity.this, getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Integer code, String errorMsg) {
                        loadingView.setVisibility(View.GONE);
                        actionButton.setEnabled(true);
                        isSubmitting = false;
                        ToastUtils.makeText(RemarkEditActivity.this, getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();

                    }
                }
        ));
    }

    private boolean hasChanges() {
        // A raw string comparison, so null originText makes any text count as changed.
        if (!editText.getText().toString().equals(originText)) {
            return true;
        }
        return false;
    }

    private void finishWithResult() {
        // The caller receives the trimmed text under "result_text" with result code 2 and must
        // check for that code.
        String remark = editText.getText().toString().trim();

        Intent intent = new Intent();
        intent.putExtra("result_text", remark);
        setResult(2, intent);
        finish();
        ActivityTransitions.exitToLeftAnim(RemarkEditActivity.this);
    }

    private void exit() {
        finish();
        ActivityTransitions.exitToLeftAnim(RemarkEditActivity.this);
    }

    /**
     * Static hooks that run onCreate and setContentView on the given instances; the JoinPoint
     * argument is not used.
     */
    public static void onCreateAdvice(RemarkEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Calls setContentView on target, not on activity.
     */
    public static void setContentViewAdvice(RemarkEditActivity activity, RemarkEditActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
