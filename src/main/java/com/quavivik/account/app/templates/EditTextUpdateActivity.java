/*
 * A screen for editing one profile text value (username, nickname or email), launched for a result
 * with the title, original text and edit type as extras. onCreate reads those extras through
 * onNewIntent before the base setup, then uses the views found in onInitView. It wires the OK
 * button to a type-specific listener from EditTextUpdateClickImplFactory and adds a watcher that
 * toggles the button by comparing the text with the original. The edit type also chooses the hint.
 */
package com.quavivik.account.app.templates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.account.view.ClearEditText;

/**
 * 跟编辑个人信息的界面相对应的相关的界面
 */
public class EditTextUpdateActivity extends BaseActivity {

    public static final String EXTRA_ACTIVITY_TITLE = "extra_templates_activity_title";
    public static final String EXTRA_EDIT_TEXT      = "extra_templates_edit_text";
    public static final String EXTRA_EDIT_TYPE      = "exta_template_edit_type";
    public static final String EXTRA_EDIT_HINT      = "";
    private ClearEditText      mEditText;
    private Button             mModifyOKButton;
    private String             mTitle;
    private String             mOriginalText;
    private String             mOriginalType;

    /**
     * 通过编辑修改修改用户信息内容
     *
     * @param originalText String
     * @param title        String
     * @param requestCode  int
     * @param updateType   EditTextUpdateType
     */
    public static void start(Activity context, String title, String originalText, int requestCode, EditTextUpdateType updateType) {
        Intent intent = new Intent(context, EditTextUpdateActivity.class);
        // A null or empty title or text is stored as an empty string, so these two extras are
        // never null when read back.
        intent.putExtra(EXTRA_ACTIVITY_TITLE, TextUtils.isEmpty(title) ? "" : title);
        intent.putExtra(EXTRA_EDIT_TEXT, TextUtils.isEmpty(originalText) ? "" : originalText);
        // Stored as the enum name so onCreate can rebuild it with valueOf; a null updateType
        // throws NullPointerException here.
        intent.putExtra(EXTRA_EDIT_TYPE, updateType.name());

        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes a later getIntent return this one rather than the first
        // launch intent.
        setIntent(intent);
        if (intent != null) {
            mTitle = intent.getStringExtra(EXTRA_ACTIVITY_TITLE);
            mOriginalText = intent.getStringExtra(EXTRA_EDIT_TEXT);
            mOriginalType = intent.getStringExtra(EXTRA_EDIT_TYPE);
        }
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.activity_modify_username;
    }

    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();
        mEditText.setTextColor(AccountTheme.mainNormalColor);
        mEditText.setHintTextColor(AccountTheme.mainThinColor);
        mModifyOKButton.setBackgroundResource(AccountTheme.buttonBgId);
    }

    @Override
    protected void onInitView() {
        mEditText = (ClearEditText) findViewById(R.id.user_name_edit);
        mModifyOKButton = (Button) findViewById(R.id.button_ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so mTitle, mOriginalText and mOriginalType are
        // already set when the base setup runs.
        onNewIntent(getIntent());
        super.onCreate(savedInstanceState);
        setTitle(mTitle);
        // valueOf throws if the type extra is missing or is not an enum name, which can happen
        // when the activity is started other than through start.
        mModifyOKButton.setOnClickListener(EditTextUpdateClickImplFactory.createViewListener(this, EditTextUpdateType.valueOf(mOriginalType)));
        // The watcher is attached before setText, so setting the original text fires it: the text
        // then equals the original and the button ends disabled, even when the original is empty.
        mEditText.addTextChangedListener(new SelfTextWatch(mModifyOKButton, mOriginalText));
        mEditText.setText(mOriginalText);
        switch (EditTextUpdateType.valueOf(mOriginalType)) {
            case USERNAME:
                mEditText.setHint(R.string.edit_username_hint);
                break;

            case NICKNAME:
                mEditText.setHint(R.string.edit_nickname_hint);
                break;

            // No hint is set for EMAIL, so the layout's own hint stays.
            case EMAIL:
                break;

            default:
                mEditText.setHint(EXTRA_EDIT_HINT);
                break;
        }
    }

    public ClearEditText getEditText() {
        return mEditText;
    }

    //===============================================Inner class============================================//

    public enum EditTextUpdateType {
        USERNAME, NICKNAME, EMAIL
    }

    /**
     * Enables or disables the given view according to whether the current text differs from the
     * original passed in.
     */
    static class SelfTextWatch implements TextWatcher {
        private View   mTextWatcher;
        private String originalText;

        public SelfTextWatch(View mPersonInfoOKBtn, String originalText) {
            this.mTextWatcher = mPersonInfoOKBtn;
            this.originalText = originalText;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This sees the text before the edit; onTextChanged runs next with the new text and
            // overrides the state set here.
            this.mTextWatcher.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.equals(s.toString(), this.originalText));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.mTextWatcher.setEnabled(!TextUtils.equals(s.toString(), this.originalText));
        }
    }
}
